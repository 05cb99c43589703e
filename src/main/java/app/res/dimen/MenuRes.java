/*
 * Re-exports a single menu id from the SDK's generated R class.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Menus of the visit screens. Each field is the R value of the resource it names.
 */
public final class MenuRes {
    public static final int awsdk_dialog_invite_guest_menu = R.menu.awsdk_dialog_invite_guest_menu;
}
