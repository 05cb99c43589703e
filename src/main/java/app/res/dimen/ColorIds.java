/*
 * Re-exports one colour id from the SDK's generated R class; ColorRes holds the same field.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Colours of the chat console (high-contrast mode). Each field is the R value of the resource it names.
 */
public final class ColorIds {
    public static final int awsdk_visit_high_contrast_button_end = R.color.awsdk_visit_high_contrast_button_end;
}
