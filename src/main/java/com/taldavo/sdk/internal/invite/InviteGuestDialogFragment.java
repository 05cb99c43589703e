/*
 * Shows a full-screen dialog where the user types guest emails, up to a limit, and hands them to
 * the hosting activity. newInstance stores the high-contrast flag, the guest limit and any
 * already-invited emails in the arguments bundle. onCreateView reads them back, builds one
 * editable row per remaining slot in a GuestEmailAdapter and lists existing invitees in a second
 * list. Pressing send reads the typed rows and validates each one; only if all pass are the
 * non-empty emails given to the InviteGuestListener that onAttach took from the host context. When
 * the limit is already reached, the input list and send button are hidden.
 */
package com.taldavo.sdk.internal.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.sdk.internal.ui.adapter.GuestEmailAdapter;
import com.taldavo.sdk.internal.ui.adapter.InvitedGuestsAdapter;
import com.google.android.material.textfield.TextInputLayout;

import app.res.dimen.ColorRes;
import app.res.dimen.MenuRes;
import app.res.dimen.PluralRes;
import app.res.dimen.SdkLayoutIds;
import app.res.dimen.SdkResourceIds;
import app.res.dimen.StringResourceIds;
import app.res.dimen.StyleRes;
import app.res.dimen.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p> Dialog fragment containing input fields for
 * user's to add guests {@link GuestEmailAdapter}. User's can add this 
 * number of maximum guests but are not forced to. </p> 
 **/
public class InviteGuestDialogFragment extends DialogFragment {

    public static final String CLASS_NAME = InviteGuestDialogFragment.class.getName();

    private boolean highContrastMode;
    /**
     * Used only when there is no arguments bundle; otherwise onCreateView overwrites it with the
     * value passed to newInstance.
     */
    private int maxGuests = 4;
    /**
     * Number of blank input rows given to GuestEmailAdapter, computed in onCreateView from
     * maxGuests and invitedEmails.
     */
    private int remainingGuests;
    /**
     * Emails already invited, read from the arguments; may be null, which every use below checks
     * for.
     */
    private ArrayList<String> invitedEmails;

    private RecyclerView guestsRecyclerView;

    /**
     * Set in onAttach, so sendInvites can only reach the host while the fragment is attached.
     */
    private InviteGuestListener listener;

    /**
     * Send max guests allowed so that user's can only add this many number of guests.
     * @param maxGuests maximum number of guest emails user's can send invites to.
     **/
    public static InviteGuestDialogFragment newInstance(boolean highContrast, int maxGuests, ArrayList<String> guestsEmailList) {
        InviteGuestDialogFragment fragment = new InviteGuestDialogFragment();
        // Values go through the arguments bundle so they survive the fragment being recreated; the
        // three keys must match the ones read back in onCreateView.
        Bundle args = new Bundle();
        args.putBoolean("highContrastModeKey", highContrast);
        args.putInt("maxGuestsDataKey", maxGuests);
        args.putStringArrayList("inviteGuestsEmailListKey", guestsEmailList);
        fragment.setArguments(args);
        return fragment;
    }
    
    private void sendInvites() {

        // Null means at least one typed row failed validation, and an empty list means nothing was
        // typed; in both cases the dialog stays open and nothing is sent.
        ArrayList<String> validEmails = collectGuestEmails();
        
        if (validEmails == null || validEmails.isEmpty()) {
            return;
        }

        // The dialog does not dismiss itself here; the listener receives this fragment and decides
        // what to do with it.
        listener.onGuestsInvited(this, validEmails);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement InviteGuestListener; otherwise attaching fails with
            // a ClassCastException that names the activity.
            listener = (InviteGuestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement InviteGuestDialogListener");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen style before the dialog is created; onStart then also stretches the
        // window to match the parent.
        setStyle(STYLE_NORMAL, StyleRes.AwsdkFullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().getWindow().getDecorView().setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        View view = inflater.inflate(SdkLayoutIds.awsdk_dialog_invite_guest_list, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringResourceIds.awsdk_invite_guest_dialog_header);

        toolbar.inflateMenu(MenuRes.awsdk_dialog_invite_guest_menu);
        // Any menu item click goes to onMenuItemClicked, which closes the dialog without sending.
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);

        // Must run before the footer text and the adapter are built, because both use maxGuests.
        Bundle args = getArguments();
        if (args != null) {
            highContrastMode = args.getBoolean("highContrastModeKey");
            maxGuests = args.getInt("maxGuestsDataKey");
            invitedEmails = args.getStringArrayList("inviteGuestsEmailListKey");
        }

        TextView tv_place_holder = (TextView) view.findViewById(ViewIds.awsdk_invite_guest_footer);
        // maxGuests both picks the plural form and fills in the number, so a limit of 1 selects
        // the singular text and a limit of 4 the plural one.
        tv_place_holder.setText(getResources().getQuantityString(PluralRes.awsdk_invite_guest_footer,
                maxGuests, maxGuests));        

        guestsRecyclerView  = (RecyclerView) view.findViewById(ViewIds.recyclerView_add_guests);
        // Must follow the arguments read, because both maxGuests and invitedEmails come from the
        // bundle. Remaining rows are the limit minus guests already invited, e.g. 4 - 1 = 3; none
        // when the list is missing or already over the limit.
        remainingGuests = Math.max(0, maxGuests - (invitedEmails == null ? 0 : invitedEmails.size()));
        List<String> emailOrderTags = Arrays.asList(getResources().getStringArray(SdkResourceIds.awsdk_invite_guests_list_email_order));
        setupRecyclerView(guestsRecyclerView, new GuestEmailAdapter(invitedEmails, remainingGuests, emailOrderTags));

        Button btnSendInvite = (Button) view.findViewById(ViewIds.btn_send_invite);
        btnSendInvite.setOnClickListener(this::onSendClicked);

        // High-contrast mode only changes the tint of the send button.
        if (highContrastMode) {
            btnSendInvite.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    ColorRes.awsdk_video_visit_high_contrast_dialog_button)));
        }
        
        // Runs last because it may hide the input list and send button that were set up above.
        showInvitedGuests(view, invitedEmails);
        
        return view;
    }   

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists by onStart, so this is where it is sized to fill the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Asks the adapter to validate each typed row against its on-screen TextInputLayout and
     * returns false if any row then shows an error; with no layout manager nothing is checked and
     * the result is true.
     */
    private boolean validateGuests(SparseArray<String> validationEmails) {
        List<TextInputLayout> errorViews = new ArrayList<>();

        RecyclerView.LayoutManager layoutManager = guestsRecyclerView.getLayoutManager();
        GuestEmailAdapter guestEmailAdapter = ((GuestEmailAdapter) guestsRecyclerView.getAdapter());
        boolean valid = true;

        if (layoutManager != null) {
            for (int i = 0; i < validationEmails.size(); i++) {
                // Entries are keyed by row position; only rows typed into have one.
                int position = validationEmails.keyAt(i);
                String email = validationEmails.valueAt(i);
                // The row view at each adapter position is itself the TextInputLayout that holds
                // the error.
                TextInputLayout textInputLayout = (TextInputLayout) layoutManager.findViewByPosition(position);
                guestEmailAdapter.validateEmail(email, position, textInputLayout);
                if (!TextUtils.isEmpty(textInputLayout.getError())) {
                    // SparseArray keys run in ascending order, so only the first failing row takes
                    // focus; with rows 0 and 2 both wrong, row 0 gets focus.
                    if (valid) {
                        textInputLayout.requestFocus();
                    }
                    valid = false;
                }
            }
        }
        return valid;
    }


    /**
     Menu item used for closing this dialog fragment.
     **/
    private boolean onMenuItemClicked(MenuItem item) {
        dismiss();
        return true;
    }


    private void onSendClicked(View view) {
        sendInvites();
    }

    private void showInvitedGuests(View view, ArrayList<String> invitedGuests) {
        if (invitedGuests == null || invitedGuests.isEmpty()) {
            return;
        }

        // Reaching the limit, such as 4 invitees with a limit of 4, replaces the input area with a
        // fixed message in the footer.
        if (invitedGuests.size() >= maxGuests) {
            Button sendButton = (Button) view.findViewById(ViewIds.btn_send_invite);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView_add_guests);
            TextView tvAddGuestHint = (TextView) view.findViewById(ViewIds.awsdk_invite_guest_header);

            tvAddGuestHint.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            TextView viewMaxGuestsInvited = (TextView) view.findViewById(ViewIds.awsdk_invite_guest_footer);
            viewMaxGuestsInvited.setText(getString(StringResourceIds.awsdk_invite_guest_list_max_number_of_guests_invited));
            viewMaxGuestsInvited.setVisibility(View.VISIBLE);
        }

        // The invited-guests list is shown whenever there is at least one invitee, whether or not
        // the limit was reached.
        TextView tvInvitationSent = (TextView) view.findViewById(ViewIds.tv_invited_guests_hint);
        tvInvitationSent.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView_invited_guests);
        recyclerView.setVisibility(View.VISIBLE);
        setupRecyclerView(recyclerView, new InvitedGuestsAdapter(invitedGuests));
    }

    private ArrayList<String> collectGuestEmails() {

        // Starts empty, so without an adapter validation passes trivially and an empty list comes
        // back, which sendInvites ignores.
        SparseArray<String> sparseGuestEmails = new SparseArray<>();
        GuestEmailAdapter guestEmailAdapter = (GuestEmailAdapter) guestsRecyclerView.getAdapter();
        if (guestEmailAdapter != null) {
            sparseGuestEmails = guestEmailAdapter.getEmails();
        }

        if (validateGuests(sparseGuestEmails)) {

            return collectNonEmpty(sparseGuestEmails);
        }

        return null;

    }

    /**
     * Keeps position order and drops blank rows; for {0:"a@x", 1:"", 2:"b@x"} the result is [a@x,
     * b@x].
     */
    private ArrayList<String> collectNonEmpty(SparseArray<String> email) {
        if (email == null) {
            return null;
        }
        ArrayList<String> validEmails = new ArrayList<>();

        for (int i = 0; i < email.size(); i++) {
            String guestEmail = email.valueAt(i);

            if (!guestEmail.isEmpty()) {
                validEmails.add(guestEmail);
            }
        }

        return validEmails;
    }

    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter recyclerviewAdapter) {
        // Both lists share this setup: fixed size, and a vertical LinearLayoutManager on the
        // fragment's context.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerviewAdapter);
    }


    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface InviteGuestListener {
        /**
         * Called with the entered guest emails when the user sends the invites.
         **/
        void onGuestsInvited(DialogFragment dialog, ArrayList<String> validEmails);
    }

}
