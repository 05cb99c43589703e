/*
 * Re-exports three colour ids from the SDK's generated R class.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Colours of the video console and the invite-guest dialog (high-contrast mode). Each field is the R value of the resource it names.
 */
public final class ColorRes {
    public static final int awsdk_video_visit_high_contrast_connecting_button = R.color.awsdk_video_visit_high_contrast_connecting_button;
    public static final int awsdk_video_visit_high_contrast_dialog_button = R.color.awsdk_video_visit_high_contrast_dialog_button;
    /**
     * Same R value as the field of the same name in ColorIds, so either class yields one id.
     */
    public static final int awsdk_visit_high_contrast_button_end = R.color.awsdk_visit_high_contrast_button_end;
}
