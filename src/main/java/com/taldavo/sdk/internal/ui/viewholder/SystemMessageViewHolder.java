/*
 * Shows a system message row. Like the other chat rows, it passes its ChatItem to the layout
 * binding and refreshes it at once.
 */
package com.taldavo.sdk.internal.ui.viewholder;

import com.taldavo.sdk.entity.visit.ChatItem;

import app.belrodex.BR;
import app.shared.core.databinding.ChatItemSystemBinding;

/**
 * Chat row showing a system message.
 */
public class SystemMessageViewHolder extends ChatItemViewHolder<ChatItem> {

    private final ChatItemSystemBinding binding;

    public SystemMessageViewHolder(ChatItemSystemBinding binding) {
        super(binding);
        this.binding = binding;
    }

    @Override
    public void bind(ChatItem item) {
        // The system layout must also declare chatItem, because every row binds under the same
        // variable id.
        bindNow(binding, BR.chatItem, item);
    }
}
