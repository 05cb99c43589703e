/*
 * Lets a RecyclerView row be one plain view that the adapter builds in code, typed so callers get
 * it back without a cast.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a row that is a single view.
 */
public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {

    /**
     * The same object as itemView, kept with its own type.
     */
    private final V view;

    public ItemViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
