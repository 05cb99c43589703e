/*
 * Re-exports a single style id from the SDK's generated R class.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Styles of the visit screens. Each field is the R value of the resource it names.
 */
public final class StyleRes {
    public static final int AwsdkFullScreenDialog = R.style.AwsdkFullScreenDialog;
}
