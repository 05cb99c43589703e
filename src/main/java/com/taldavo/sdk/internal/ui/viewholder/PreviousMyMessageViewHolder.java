/*
 * Shows one of my messages that follows my previous one. It differs from MyMessageViewHolder only
 * in the layout binding it uses.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemMePreviousBinding;

/**
 * Chat row showing my message following my previous one.
 */
public class PreviousMyMessageViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemMePreviousBinding binding;

    public PreviousMyMessageViewHolder(ChatItemMePreviousBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // Same binding path as the other chat rows: the item is set as chatItem, then the views
        // are refreshed at once.
        bindNow(binding, BR.chatItem, item);
    }
}
