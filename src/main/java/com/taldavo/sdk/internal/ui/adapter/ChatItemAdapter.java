/*
 * Shows chat items in a RecyclerView, picking one of six row layouts for each item from its sender
 * and from the item at the next position. appendChatItems grows the list and keeps only items
 * whose ordinal is above the current last one. Those ordinals also serve as the stable ids.
 * getItemViewType returns numeric codes that onCreateViewHolder maps to bindings and holders, and
 * onBindViewHolder passes each item to its holder.
 */
package com.taldavo.sdk.internal.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.res.dimen.SdkLayoutIds;
import app.shared.core.databinding.ChatItemHeaderBinding;
import app.shared.core.databinding.ChatItemMeBinding;
import app.shared.core.databinding.ChatItemMePreviousBinding;
import app.shared.core.databinding.ChatItemSystemBinding;
import app.shared.core.databinding.ChatItemThemBinding;
import app.shared.core.databinding.ChatItemThemPreviousBinding;

import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.ui.viewholder.ChatHeaderViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.ChatItemViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.MyMessageViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.PreviousMyMessageViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.PreviousTheirMessageViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.SystemMessageViewHolder;
import com.taldavo.sdk.internal.ui.viewholder.TheirMessageViewHolder;

import java.util.List;

public class ChatItemAdapter extends RecyclerView.Adapter<ChatItemViewHolder> {

    /**
     * On the first append the caller's list is stored as is, and later appends add to that same
     * list.
     */
    private List<ChatItem> chatItems;

    public ChatItemAdapter() {
        setHasStableIds(true);
    }

    public void appendChatItems(List<ChatItem> chatItems) {
        if (this.chatItems == null) {
            this.chatItems = chatItems;
            notifyItemRangeInserted(0, chatItems.size());
        } else if (chatItems != null && !chatItems.isEmpty()) {
            // With an empty list the threshold stays at -1, so every item with a non-negative
            // ordinal is accepted.
            long lastOrdinal = -1;
            int previousSize = this.chatItems.size();
            if (previousSize > 0) {
                lastOrdinal = this.chatItems.get(previousSize - 1).getOrdinal();
            }
            for (ChatItem chatItem : chatItems) {
                // The threshold is fixed before the loop. For example, if the existing ordinals
                // are 5, 6, 7 and 6, 7, 8, 9 arrive, only 8 and 9 are added, the inserted range is
                // (3, 2) and position 2 is redrawn.
                if (chatItem.getOrdinal() > lastOrdinal) {
                    this.chatItems.add(chatItem);
                }
            }
            // Notifies the appended tail, with a count of zero when nothing new arrived. The former
            // last item's view type depends on the item after it, so it is redrawn too.
            notifyItemRangeInserted(previousSize, this.chatItems.size() - previousSize);
            // The former last item is redrawn only when the list both had items and actually grew.
            if (previousSize > 0 && this.chatItems.size() > previousSize) {
                notifyItemChanged(previousSize - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return chatItems != null ? chatItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ordinals double as the ids that setHasStableIds in the constructor relies on.
        return chatItems.get(position).getOrdinal();
    }

    @Override
    public int getItemViewType(int position) {
        final ChatItem chatItem = chatItems.get(position);
        ChatItem previousItem = null;
        // The item compared is the one at position + 1. The last item has none, so it never counts
        // as a same-sender continuation. For example, if positions 3 and 4 come from the same self
        // sender, position 3 gets 500 and position 4 gets 400.
        if (position + 1 < chatItems.size()) {
            previousItem = chatItems.get(position + 1);
        }

        // 100 header, 200/300 their messages, 400/500 my messages, 600 system messages
        if ("ADMIN".equals(chatItem.getUserType())) {
            // ADMIN items skip sender grouping. A ProviderEnter message becomes the header, and
            // anything else becomes a system row.
            return "ProviderEnter".equals(chatItem.getMessageType()) ? 100 : 600;
        } else if (chatItem.isSelf()) {
            return isSameSender(chatItem, previousItem) ? 500 : 400;
        } else {
            return isSameSender(chatItem, previousItem) ? 300 : 200;
        }
    }


    @NonNull
    @Override
    public ChatItemViewHolder<ChatItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ChatItemViewHolder<ChatItem> holder;
        // The codes match getItemViewType. The default branch covers 600 and any code not listed.
        switch (viewType) {
            case 400:
                ChatItemMeBinding meBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_me, parent, false);
                holder = new MyMessageViewHolder(meBinding);
                break;
            case 500:
                ChatItemMePreviousBinding mePreviousBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_me_previous, parent, false);
                holder = new PreviousMyMessageViewHolder(mePreviousBinding);
                break;
            case 200:
                ChatItemThemBinding themBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_them, parent, false);
                holder = new TheirMessageViewHolder(themBinding);
                break;
            case 300:
                ChatItemThemPreviousBinding themPreviousBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_them_previous, parent, false);
                holder = new PreviousTheirMessageViewHolder(themPreviousBinding);
                break;
            case 100:
                ChatItemHeaderBinding headerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_header, parent, false);
                holder = new ChatHeaderViewHolder(headerBinding);
                break;
            default:
                ChatItemSystemBinding systemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), SdkLayoutIds.awsdk_recycler_view_chat_item_system, parent, false);
                holder = new SystemMessageViewHolder(systemBinding);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatItemViewHolder holder, int position) {
        final ChatItem chatItem = chatItems.get(position);
        // What each row displays is up to the holder that onCreateViewHolder chose for the item's
        // view type.
        holder.bind(chatItem);
    }

    private boolean isSameSender(ChatItem chatItem, ChatItem previousItem) {
        // Senders match only when both items exist and have equal user type and full name.
        return chatItem != null && previousItem != null && chatItem.getUserType().equals(previousItem.getUserType())
                && chatItem.getFullName().equals(previousItem.getFullName());
    }
}
