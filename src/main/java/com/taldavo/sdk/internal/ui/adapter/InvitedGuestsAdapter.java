/*
 * Shows each string from the given list as the text of one inflated TextView row. The list is held
 * by reference and read again on every count and bind call.
 */
package com.taldavo.sdk.internal.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.dimen.SdkLayoutIds;

import com.taldavo.sdk.internal.ui.viewholder.ItemViewHolder;

import java.util.ArrayList;

public class InvitedGuestsAdapter extends RecyclerView.Adapter<ItemViewHolder<TextView>> {

    private ArrayList<String> invitedGuests;


    public InvitedGuestsAdapter(ArrayList<String> invitedGuests) {
        this.invitedGuests = invitedGuests;
    }

    @Override
    public ItemViewHolder<TextView> onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(SdkLayoutIds.awsdk_recycler_view_invited_guests_row, parent, false);
        return new ItemViewHolder<>(view);
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the held list, so that list must be non-null.
        return invitedGuests.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<TextView> holder, int position) {
        TextView view = holder.getView();
        // Each row shows the string at the same position in the list.
        view.setText(invitedGuests.get(position));
    }

}
