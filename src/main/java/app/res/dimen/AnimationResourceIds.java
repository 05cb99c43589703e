/*
 * Re-exports two animation ids from the SDK's generated R class, so callers read them here instead
 * of from R.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Animations of the connecting screen. Each field is the R value of the resource it names.
 */
public final class AnimationResourceIds {
    public static final int awsdk_video_visit_connecting_animation_2_deprecated = R.anim.awsdk_video_visit_connecting_animation_2_deprecated;
    public static final int awsdk_video_visit_connecting_animation_3_deprecated = R.anim.awsdk_video_visit_connecting_animation_3_deprecated;
}
