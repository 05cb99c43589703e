/*
 * Shows one of their messages that follows their previous one. The ChatItem is bound through the
 * shared bindNow with the continuation layout.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemThemPreviousBinding;

/**
 * Chat row showing their message following their previous one.
 */
public class PreviousTheirMessageViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemThemPreviousBinding binding;

    public PreviousTheirMessageViewHolder(ChatItemThemPreviousBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // The item is set as chatItem, then the views are refreshed at once, so a recycled row
        // shows it straight away.
        bindNow(binding, BR.chatItem, item);
    }
}
