/*
 * Shows the first message of a run of my messages, binding the ChatItem through the shared
 * bindNow.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemMeBinding;

/**
 * Chat row showing my message (first of a run).
 */
public class MyMessageViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemMeBinding binding;

    public MyMessageViewHolder(ChatItemMeBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // The layout reads the item as chatItem, and the row is refreshed before this method
        // returns.
        bindNow(binding, BR.chatItem, item);
    }
}
