/*
 * Re-exports one plurals id, which Resources.getQuantityString resolves with a count.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Ids of the SDK's plurals resources (res/values/strings.xml).
 */
public final class PluralRes {

    public static final int awsdk_invite_guest_footer = R.plurals.awsdk_invite_guest_footer;
}
