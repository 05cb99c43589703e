/*
 * Re-exports seven drawable ids from the SDK's generated R class. The fields only hold ids; a
 * drawable is loaded only when a caller passes the id to a resource lookup.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Drawables of the video console (high-contrast mode). Each field is the R value of the resource it names.
 */
public final class DrawableRes {
    /**
     * Unlike the fields below it, this one has no high_contrast prefix, but it still comes from
     * R.drawable.
     */
    public static final int awsdk_bg_visit_console_label = R.drawable.awsdk_bg_visit_console_label;
    public static final int awsdk_high_contrast_camera = R.drawable.awsdk_high_contrast_camera;
    public static final int awsdk_high_contrast_invite_guest = R.drawable.awsdk_high_contrast_invite_guest;
    public static final int awsdk_high_contrast_mic = R.drawable.awsdk_high_contrast_mic;
    public static final int awsdk_high_contrast_reload = R.drawable.awsdk_high_contrast_reload;
    public static final int awsdk_high_contrast_speaker = R.drawable.awsdk_high_contrast_speaker;
    public static final int awsdk_high_contrast_switch_camera = R.drawable.awsdk_high_contrast_switch_camera;
}
