/*
 * Re-exports view ids from the SDK's generated R class so video-console code reads them from one
 * class. Each value only finds a view inside a layout that declares that id; otherwise
 * findViewById returns null.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * View ids of the video console (and the fade-out tag key). Each field is the R value of the resource it names.
 */
public final class IdRes {
    /**
     * This id, and bottom_sheet_reload, button_end and button_toggle_speaker, also appear in
     * app.res.dimen.ViewIds with the same R value.
     */
    public static final int awsdk_bottom_sheet_invite_guest = R.id.awsdk_bottom_sheet_invite_guest;
    public static final int awsdk_bottom_sheet_reload = R.id.awsdk_bottom_sheet_reload;
    public static final int awsdk_button_call_back = R.id.awsdk_button_call_back;
    public static final int awsdk_button_end = R.id.awsdk_button_end;
    public static final int awsdk_button_refresh_video = R.id.awsdk_button_refresh_video;
    public static final int awsdk_button_switch_camera = R.id.awsdk_button_switch_camera;
    public static final int awsdk_button_toggle_camera = R.id.awsdk_button_toggle_camera;
    public static final int awsdk_button_toggle_mic = R.id.awsdk_button_toggle_mic;
    public static final int awsdk_button_toggle_speaker = R.id.awsdk_button_toggle_speaker;
    public static final int awsdk_consumer_video_console = R.id.awsdk_consumer_video_console;
    /**
     * Used as a tag key rather than a view id. View.setTag(int, Object) requires a key declared as
     * a resource id, and R.id values meet that rule.
     */
    public static final int awsdk_fadeOut = R.id.awsdk_fadeOut;
    public static final int awsdk_video_console_drawer = R.id.awsdk_video_console_drawer;
    public static final int awsdk_visit_console_conference_label_gradient = R.id.awsdk_visit_console_conference_label_gradient;
    public static final int awsdk_visit_console_conference_label_layout = R.id.awsdk_visit_console_conference_label_layout;
    public static final int awsdk_visit_console_video_frame = R.id.awsdk_visit_console_video_frame;
}
