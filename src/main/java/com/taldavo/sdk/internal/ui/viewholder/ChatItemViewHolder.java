/*
 * Base of the chat rows. The row view is the binding's root, and each subclass binds its ChatItem
 * through bindNow, which refreshes the views at once instead of on the next frame.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one chat row, bound through its layout's binding.
 */
public abstract class ChatItemViewHolder<T> extends RecyclerView.ViewHolder {

    protected ChatItemViewHolder(ViewDataBinding binding) {
        // The holder's itemView is the binding root, so the layout must be inflated before the
        // holder is made.
        super(binding.getRoot());
    }

    /** Shows item in the row. */
    public abstract void bind(T item);

    /** Sets the item on the binding and updates the views at once (a recycled row must not show the old item). */
    protected static void bindNow(ViewDataBinding binding, int variableId, Object item) {
        binding.setVariable(variableId, item);
        // Without this call the new values would only reach the views on the next frame.
        binding.executePendingBindings();
    }
}
