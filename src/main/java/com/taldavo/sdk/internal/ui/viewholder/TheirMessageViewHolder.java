/*
 * Shows the first message of a run of their messages, through the same bindNow path as the other
 * chat rows.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemThemBinding;

/**
 * Chat row showing their message (first of a run).
 */
public class TheirMessageViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemThemBinding binding;

    public TheirMessageViewHolder(ChatItemThemBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // The item goes in as chatItem and the views are refreshed before the row is shown.
        bindNow(binding, BR.chatItem, item);
    }
}
