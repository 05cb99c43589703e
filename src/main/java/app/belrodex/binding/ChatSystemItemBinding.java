/*
 * Binds one chat item to a single text row. setChatItem stores the item and sets dirty bit 0x1,
 * and invalidateAll sets bit 0x2; each then asks for a rebind. executeBindings later takes and
 * clears the flags under the object lock and writes the item's decoded message into messageView.
 * The item is read only during a rebind, so the text changes only after setChatItem or
 * invalidateAll.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemSystemBinding;

import com.taldavo.sdk.entity.visit.ChatItem;

/**
 * Shows a chat item's message in the row of awsdk_recycler_view_chat_item_system.
 */
public class ChatSystemItemBinding extends ChatItemSystemBinding  {

    /**
     * Both tables are null because the layout has no included layouts and no views found only by
     * id, so mapBindings fills just the two slots named below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ChatSystemItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // [0] root, [1] message
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ChatSystemItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields: the chat item is a plain value.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        ((android.view.View) bindings[0]).setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are assigned rather than or-ed, so a pending item bit is replaced by bit 0x2,
        // and executeBindings handles both bits the same way.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings clears the flags, and
            // again after each setChatItem or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chatItem == variableId) {
            setChatItem((ChatItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChatItem(@Nullable ChatItem ChatItem) {
        this.mChatItem = ChatItem;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear, so a
            // change arrives either in the current pass or the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chatItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so bits set after this point wait
        // for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatItem chatItem = mChatItem;
        java.lang.String chatItemDecodedMessage = null;

        // 0x3 is the chat item bit (0x1) or the full-invalidate bit (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            // A null item leaves the text null and empties the row. For example, setChatItem(null)
            // sets 0x1; 0x1 & 0x3 is nonzero, so setText(null) runs.
            if (chatItem != null) {
                chatItemDecodedMessage = chatItem.getDecodedMessage();
            }
            this.messageView.setText(chatItemDecodedMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatItem
        flag 1 (0x2L): null
    flag mapping end*/
}
