/*
 * Declares the data-binding base for a follow-on row of the other side's messages. Unlike
 * ChatItemThemBinding, it holds a message view but no sender view. setChatItem is abstract, and
 * getChatItem is a plain read of mChatItem, so it returns null before any item is bound.
 */
package app.shared.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.entity.visit.ChatItem;

/**
 * Base binding for the chat row of their message following their previous one (layout awsdk_recycler_view_chat_item_them_previous).
 */
public abstract class ChatItemThemPreviousBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView messageView;
    @Bindable
    protected ChatItem mChatItem;

    protected ChatItemThemPreviousBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView messageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
    }

    public abstract void setChatItem(@Nullable ChatItem chatItem);

    @Nullable
    public ChatItem getChatItem() {
        return mChatItem;
    }
}
