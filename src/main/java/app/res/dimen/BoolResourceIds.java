/*
 * Re-exports a single bool resource id from the SDK's generated R class.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Ids of the video console's bool resources (res/values/config.xml).
 */
public final class BoolResourceIds {

    public static final int awsdk_enable_visit_mute_background_audio = R.bool.awsdk_enable_visit_mute_background_audio;
}
