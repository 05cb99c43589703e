/*
 * Re-exports view ids from the SDK's generated R class for view lookups. Each value only finds a
 * view inside a layout that declares that id; otherwise findViewById returns null.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * View ids of the video and chat consoles, their toast and the invite-guest dialog. Each field is the R value of the resource it names.
 */
public final class ViewIds {
    public static final int awsdk_bottom_drawer_container = R.id.awsdk_bottom_drawer_container;
    /**
     * The bottom-sheet, end and speaker ids repeat IdRes fields with the same R value.
     */
    public static final int awsdk_bottom_sheet_invite_guest = R.id.awsdk_bottom_sheet_invite_guest;
    public static final int awsdk_bottom_sheet_reload = R.id.awsdk_bottom_sheet_reload;
    public static final int awsdk_button_end = R.id.awsdk_button_end;
    public static final int awsdk_button_toggle_speaker = R.id.awsdk_button_toggle_speaker;
    public static final int awsdk_invite_guest_footer = R.id.awsdk_invite_guest_footer;
    public static final int awsdk_invite_guest_header = R.id.awsdk_invite_guest_header;
    public static final int awsdk_tyto = R.id.awsdk_tyto;
    public static final int btn_send_invite = R.id.btn_send_invite;
    public static final int recyclerView_add_guests = R.id.recyclerView_add_guests;
    public static final int recyclerView_invited_guests = R.id.recyclerView_invited_guests;
    /**
     * Short names such as text and toolbar are R.id values of the SDK's R class. They are distinct
     * from the android.R.id ids with similar names.
     */
    public static final int text = R.id.text;
    public static final int toast_layout_root = R.id.toast_layout_root;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_invited_guests_hint = R.id.tv_invited_guests_hint;
}
