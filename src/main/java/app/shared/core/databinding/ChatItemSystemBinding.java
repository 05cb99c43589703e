/*
 * Declares the data-binding base for a system chat row. It keeps the messageView given at
 * construction and a ChatItem marked @Bindable, which gives the property an id in the generated BR
 * class for change notices. getChatItem returns that field, which stays null until a concrete
 * setChatItem fills it.
 */
package app.shared.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.entity.visit.ChatItem;

/**
 * Base binding for the chat row of a system message (layout awsdk_recycler_view_chat_item_system).
 */
public abstract class ChatItemSystemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView messageView;
    @Bindable
    protected ChatItem mChatItem;

    protected ChatItemSystemBinding(Object _bindingComponent, View _root, int _localFieldCount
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
