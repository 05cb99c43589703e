/*
 * Keeps the chat console in step with a ChatViewModel in both directions. executeBindings copies
 * the message text LiveData into the input and wires send and end clicks, and a TextWatcher writes
 * every edit back into the same LiveData. That LiveData sits in observed slot 0, so a write from
 * the watcher returns as a field change, sets bit 0x1 and schedules a rebind. The rebind finds the
 * input already equal to the text and leaves it alone. Dirty bits are 0x1 for the message text,
 * 0x2 for the view model and 0x4 for a full rebind.
 */
package app.belrodex.binding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;

import com.taldavo.sdk.internal.console.viewmodel.ChatViewModel;

/**
 * Binds the chat console: the message input both ways with the view model's message text, send and end clicks to
 * the view model.
 */
public class ChatBelroDexBinding extends ChatActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no includes and no id-only views, so mapBindings gets null for both
        // tables.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private SendClickListener mViewModelOnSendClickedListener;
    private EndClickListener mViewModelOnEndClickedListener;
    // Inverse binding: what is typed goes back into the view model's message text.
    private final TextWatcher chatInputAndroidTextAttrChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ChatViewModel viewModel = mViewModel;
            // With a null model or a null message LiveData, the edit is dropped instead of
            // throwing.
            if (viewModel != null && viewModel.getMessageText() != null) {
                viewModel.getMessageText().setValue(s.toString());
            }
        }
    };

    public ChatBelroDexBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // [0] root, [1] message list, [2] message input, [3] send, [4] end
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChatBelroDexBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observed field: slot 0 is the message text.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            );
        ((android.view.View) bindings[0]).setTag(null);
        this.chatRecyclerView.setTag(null);
        this.chatInput.setTag(null);
        this.sendButton.setTag(null);
        this.endButton.setTag(null);
        // The watcher stays attached for the binding's life, so text set by executeBindings also
        // passes through it and is written back unchanged; the rebind that follows stops because
        // the input already matches.
        this.chatInput.addTextChangedListener(chatInputAndroidTextAttrChanged);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 replaces the initial all-ones value and passes both the 0x7 and the 0x6
                // mask, so the first pass reads the text and sets both listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // There are no included bindings, so only this binding's own flags decide.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than viewModel returns false.
        if (BR.viewModel == variableId) {
            setViewModel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 rewires both buttons and, lying inside 0x7, rereads the message text from
            // the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the message text LiveData that executeBindings registers.
                return onChangeMessageText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageText(androidx.lifecycle.MutableLiveData<java.lang.String> MessageText, int fieldId) {
        switch (fieldId) {
            // Every LiveData change arrives as _all and sets bit 0x1.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means an edit that arrives mid-pass
            // sets a new bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatViewModel viewModel = mViewModel;
        java.lang.String messageText = null;
        SendClickListener viewModelSendClickListener = null;
        EndClickListener viewModelEndClickListener = null;

        // 0x7 is the message text (0x1), the view model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessageText = null;
            if (viewModel != null) {
                viewModelMessageText = viewModel.getMessageText();
            }
            // Re-registering slot 0 follows the current model's LiveData and drops the old
            // observer when the model changes or becomes null.
            updateLiveDataRegistration(0, viewModelMessageText);
            if (viewModelMessageText != null) {
                messageText = viewModelMessageText.getValue();
            }
        }
        // 0x6 is the view model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModel != null) {
                // Each listener object is created on first use and then rebound to the current
                // model; with no model, both buttons get null listeners.
                viewModelSendClickListener = (((mViewModelOnSendClickedListener == null) ? (mViewModelOnSendClickedListener = new SendClickListener()) : mViewModelOnSendClickedListener).bindViewModel(viewModel));
                viewModelEndClickListener = (((mViewModelOnEndClickedListener == null) ? (mViewModelOnEndClickedListener = new EndClickListener()) : mViewModelOnEndClickedListener).bindViewModel(viewModel));
            }
            this.sendButton.setOnClickListener(viewModelSendClickListener);
            this.endButton.setOnClickListener(viewModelEndClickListener);
        }
        // The text is set only when it differs, so typing (which writes it back) keeps the cursor.
        if ((dirtyFlags & 0x7L) != 0 && !TextUtils.equals(messageText == null ? "" : messageText, this.chatInput.getText())) {
            // A null message is compared as an empty string, so it leaves an already empty input
            // untouched; when it does reach setText, null shows as an empty input.
            this.chatInput.setText(messageText);
        }
    }
    /**
     * Forwards clicks to the bound view model; a null model yields no listener.
     */
    public static class SendClickListener implements android.view.View.OnClickListener{
        private ChatViewModel value;
        /**
         * Stores the model and returns this listener, or null when the model is null, so a null
         * model yields no click handler.
         */
        public SendClickListener bindViewModel(ChatViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSendClicked(arg0);
        }
    }
    /**
     * Works like SendClickListener but forwards clicks to onEndClicked.
     */
    public static class EndClickListener implements android.view.View.OnClickListener{
        private ChatViewModel value;
        public EndClickListener bindViewModel(ChatViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEndClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.messageText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
