/*
 * Re-exports a single colour id from the SDK's generated R class; Resources.getColor resolves it
 * to a colour.
 */
package app.res.ids;

import com.taldavo.sdk.R;

/**
 * Colours of the device-setup screens. Each field is the R value of the resource it names.
 */
public final class ColorResourceIds {
    public static final int awsdk_color_clear_blue_deprecated = R.color.awsdk_color_clear_blue_deprecated;
}
