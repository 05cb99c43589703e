/*
 * Re-exports two drawable ids; app.res.dimen.DrawableResourceIds has the same simple name but
 * holds different drawables.
 */
package app.res.ids;

import com.taldavo.sdk.R;

/**
 * Drawables of the device-setup screens. Each field is the R value of the resource it names.
 */
public final class DrawableResourceIds {
    public static final int device_failed = R.drawable.device_failed;
    public static final int ic_arrow_back_black_24dp = R.drawable.ic_arrow_back_black_24dp;
}
