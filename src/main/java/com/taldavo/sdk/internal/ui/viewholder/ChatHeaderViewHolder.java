/*
 * Shows a ChatItem in the header row's layout, through the shared bindNow so that a recycled row
 * never keeps the previous item.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemHeaderBinding;

/**
 * Chat row showing the provider-entered header.
 */
public class ChatHeaderViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemHeaderBinding binding;

    public ChatHeaderViewHolder(ChatItemHeaderBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // BR.chatItem must be the variable that the header layout declares, or setVariable changes
        // nothing.
        bindNow(binding, BR.chatItem, item);
    }
}
