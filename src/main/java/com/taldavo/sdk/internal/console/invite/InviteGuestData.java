/*
 * Holds the guest limit and the invited guests' e-mails for the invite dialog.
 */
package com.taldavo.sdk.internal.console.invite;

import java.util.Collection;

/**
 * What the invite-guest dialog opens with: the most guests a visit may have and the guests already invited.
 */
public class InviteGuestData {

    private final int maxGuests;
    private final Collection<String> guests;

    public InviteGuestData(int maxGuests, Collection<String> guests) {
        this.maxGuests = maxGuests;
        // Kept as given, not copied, so later changes to the caller's collection show through
        // getGuests.
        this.guests = guests;
    }

    /** The most guests the visit may have. */
    public int getInviteInfo() {
        return maxGuests;
    }

    /** The e-mails of the guests already invited. */
    public Collection<String> getGuests() {
        return guests;
    }
}
