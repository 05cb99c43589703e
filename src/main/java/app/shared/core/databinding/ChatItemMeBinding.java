/*
 * Declares the data-binding base for a chat row that shows both the text and the sender, with one
 * final TextView for each. setChatItem is left to a concrete subclass, and getChatItem reads back
 * only what that subclass put in mChatItem, so it returns null before then.
 */
package app.shared.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.entity.visit.ChatItem;

/**
 * Base binding for the chat row of my message, first of a run (layout awsdk_recycler_view_chat_item_me).
 */
public abstract class ChatItemMeBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView messageView;
    /**
     * Of the chat rows here, only this one and ChatItemThemBinding carry a senderView.
     */
    @NonNull
    public final android.widget.TextView senderView;
    @Bindable
    protected ChatItem mChatItem;

    protected ChatItemMeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView messageView
        , android.widget.TextView senderView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
        this.senderView = senderView;
    }

    public abstract void setChatItem(@Nullable ChatItem chatItem);

    @Nullable
    public ChatItem getChatItem() {
        return mChatItem;
    }
}
