/*
 * Declares the chat console's bound views as final fields that the constructor fills once. It also
 * holds the view model, which subclasses set through setViewModel and read when binding. The local
 * field count given to the runtime is the number of observed values a subclass registers.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.console.viewmodel.ChatViewModel;

/**
 * Base binding for the chat visit console (layout awsdk_chat_visit_console): message list, message input, send and
 * end buttons.
 */
public abstract class ChatActivityBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView chatRecyclerView;
    @NonNull
    public final android.widget.EditText chatInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton sendButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton endButton;
    @Bindable
    protected ChatViewModel mViewModel;

    protected ChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView chatRecyclerView
        , android.widget.EditText chatInput
        , androidx.appcompat.widget.AppCompatButton sendButton
        , androidx.appcompat.widget.AppCompatButton endButton
    ) {
        // _localFieldCount sizes the runtime's table of observed fields; ChatBelroDexBinding
        // passes 1, for the message text.
        super(_bindingComponent, _root, _localFieldCount);
        this.chatRecyclerView = chatRecyclerView;
        this.chatInput = chatInput;
        this.sendButton = sendButton;
        this.endButton = endButton;
    }

    /**
     * ChatBelroDexBinding implements this by storing the model, setting dirty bit 0x2 and
     * requesting a rebind.
     */
    public abstract void setViewModel(@Nullable ChatViewModel ViewModel);
}
