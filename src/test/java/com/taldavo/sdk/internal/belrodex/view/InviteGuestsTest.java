/*
 * Tests the invite-guests dialog opened from the video console's bottom sheet, with a limit of
 * three guests a visit. Each test opens a console, optionally with guests invited when the visit
 * started, then opens the dialog and forces its two lists to measure and lay out, because a
 * RecyclerView creates its row views only during layout. Rows are read as TextInputLayout children
 * by position. Sends are confirmed through the toast, the dialog closing and the videoInvitations
 * records on the test server.
 */
package com.taldavo.sdk.internal.belrodex.view;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.dialog;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.sdk.R;
import com.taldavo.sdk.internal.console.invite.InviteGuestData;
import com.taldavo.sdk.internal.invite.InviteGuestDialogFragment;
import com.taldavo.sdk.internal.ui.adapter.GuestEmailAdapter;
import com.taldavo.sdk.internal.ui.viewholder.ItemViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import stubserver.Render;

/**
 * The invite-guests dialog (JOBS.md K5) as the video console opens it from its drawer, against the
 * stand-in server (at most 3 guests a visit).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteGuestsTest {

    /**
     * Fills the whole allowance of three, used to reach the maximum at visit start.
     */
    private static final List<String> THREE = List.of("a@example.com", "b@example.com", "c@example.com");

    private ConsoleTestSupport c;
    private ConsumerVideoActivity console;

    @Before
    public void setUp() throws Exception {
        // The console is opened inside each test rather than here, since some tests need guests
        // invited when the visit starts.
        c = ConsoleTestSupport.start();
    }

    @After
    public void tearDown() {
        c.stop();
    }

    @Test
    public void k5_theDialogOffersARowPerGuestLeftSendsAndThenListsTheInvitedGuest() throws Exception {
        console = c.openVideo();
        final View invite = openInvite();
        final RecyclerView rows = invite.findViewById(R.id.recyclerView_add_guests);
        // No guests are invited yet, so all three allowed rows are offered.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("First guest e-mail", row(invite, 0).getHint().toString());
        assertEquals("You can invite up to 3 guests.", text(invite, R.id.awsdk_invite_guest_footer));

        row(invite, 0).getEditText().setText("guest@example.com");
        invite.findViewById(R.id.btn_send_invite).performClick();
        // Both the toast and the dialog's closing are awaited, since the send completes
        // asynchronously.
        waitFor(() -> ShadowToast.getLatestToast() != null && dialog(console, InviteGuestDialogFragment.CLASS_NAME) == null);
        assertEquals("Invitations sent", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        final View again = openInvite();
        // Reopened, the dialog offers one row fewer (3 − 1 = 2), and the invited list shows the
        // address just sent.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recyclerView_add_guests)).getAdapter().getItemCount());
        final RecyclerView invited = again.findViewById(R.id.recyclerView_invited_guests);
        assertEquals(View.VISIBLE, invited.getVisibility());
        assertEquals("guest@example.com", ((TextView) invited.getChildAt(0)).getText().toString());
    }

    @Test
    public void onSendEachTypedRowIsCheckedInvalidAndDuplicateAddressesAreRefusedAndBlankRowsSkipped() throws Exception {
        // Starts with one guest already invited, so that address counts as a duplicate when typed
        // into a row.
        console = c.openVideo(Set.of("first@example.com"));
        final View invite = openInvite();
        final TextInputLayout a = row(invite, 0);
        final TextInputLayout b = row(invite, 1);
        final String invalid = console.getString(R.string.awsdk_validation_email_invalid);
        final String duplicate = console.getString(R.string.awsdk_validation_email_duplicate);

        // only the second row typed into: it is the one checked
        b.getEditText().setText("not-an-email");
        // Only typed rows are validated: row 1 gets the invalid-address error while the empty row
        // 0 stays unchecked.
        invite.findViewById(R.id.btn_send_invite).performClick();
        assertEquals(invalid, b.getError());
        assertNull(a.getError());

        // once an error shows, the row is checked while typing: a guest already invited
        b.getEditText().setText("first@example.com");
        assertEquals(duplicate, b.getError());
        // the same address in two rows
        a.getEditText().setText("second@example.com");
        // Two rows holding the same new address are both flagged and nothing is sent; the server
        // still holds only the invitation made at visit start.
        b.getEditText().setText("second@example.com");
        invite.findViewById(R.id.btn_send_invite).performClick();
        assertEquals(duplicate, a.getError());
        assertEquals(duplicate, b.getError());
        assertEquals(1, c.t.server.store().list("videoInvitations").size());

        // Clearing row 1 leaves a single valid row; blank rows are skipped, so exactly one
        // invitation is added (1 + 1 = 2) and the dialog closes.
        b.getEditText().setText("");
        invite.findViewById(R.id.btn_send_invite).performClick();
        waitFor(() -> c.t.server.store().list("videoInvitations").size() == 2);
        assertEquals("second@example.com", Render.str(c.t.server.store().list("videoInvitations").get(1).getAsJsonObject(), "email"));
        assertNull(dialog(console, InviteGuestDialogFragment.CLASS_NAME));
    }

    @Test
    public void aRowViewReboundToAnotherGuestKeepsTheFirstGuestsAddress() throws Exception {
        console = c.openVideo();
        final RecyclerView rows = openInvite().findViewById(R.id.recyclerView_add_guests);
        final GuestEmailAdapter adapter = (GuestEmailAdapter) rows.getAdapter();
        // A holder is created by hand and bound to position 0 and then 2, as recycling would; the
        // text typed after each bind must land in that position's slot of getEmails().
        final ItemViewHolder<TextInputLayout> holder = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.getView().getEditText().setText("first@example.com");
        adapter.onBindViewHolder(holder, 2);
        holder.getView().getEditText().setText("third@example.com");
        // Had the first bind's listener still written to position 0, this slot would now read the
        // third address.
        assertEquals("first@example.com", adapter.getEmails().get(0));
        assertEquals("third@example.com", adapter.getEmails().get(2));
    }

    @Test
    public void atTheMaximumAndOverItTheRowsAndSendGiveWayToTheMessage() throws Exception {
        // Three guests at the start reach the maximum, so only the maximum message and an invited
        // list of 3 show.
        console = c.openVideo(Set.copyOf(THREE));
        assertMaximumShown(openInvite(), 3);

        // a list longer than the maximum (a limit lowered since): no rows either
        console.inviteGuest(new InviteGuestData(2, THREE));
        assertMaximumShown(layOut(dialog(console, InviteGuestDialogFragment.CLASS_NAME).requireView()), 3);
    }

    // ---- helpers

    private View openInvite() {
        console.findViewById(R.id.awsdk_bottom_sheet_invite_guest).performClick();
        // The dialog fragment is looked up by its tag, InviteGuestDialogFragment.CLASS_NAME, until
        // it appears.
        waitFor(() -> dialog(console, InviteGuestDialogFragment.CLASS_NAME) != null);
        return layOut(dialog(console, InviteGuestDialogFragment.CLASS_NAME).requireView());
    }

    private static View layOut(View invite) {
        for (int id : new int[]{R.id.recyclerView_add_guests, R.id.recyclerView_invited_guests}) {
            final View list = invite.findViewById(id);
            // measure(0, 0) is unspecified in both directions; laying out into a 1000 by 2000 box
            // makes each RecyclerView create its row views, and idle() then runs posted adapter
            // work.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        idle();
        return invite;
    }

    private static TextInputLayout row(View invite, int position) {
        // A child's index matches its adapter position only while every row fits the laid-out box
        // and none has scrolled away.
        return (TextInputLayout) ((RecyclerView) invite.findViewById(R.id.recyclerView_add_guests)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertMaximumShown(View invite, int invited) {
        assertEquals(View.GONE, invite.findViewById(R.id.recyclerView_add_guests).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.awsdk_invite_guest_header).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.btn_send_invite).getVisibility());
        // An item count of 0 shows the rows are gone from the adapter's data, not merely hidden.
        assertEquals(0, ((RecyclerView) invite.findViewById(R.id.recyclerView_add_guests)).getAdapter().getItemCount());
        assertEquals("You have invited the most guests allowed.", text(invite, R.id.awsdk_invite_guest_footer));
        assertEquals(invited, ((RecyclerView) invite.findViewById(R.id.recyclerView_invited_guests)).getAdapter().getItemCount());
    }
}
