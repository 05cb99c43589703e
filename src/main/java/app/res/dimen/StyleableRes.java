/*
 * Re-exports one styleable attribute array and an attribute index from R.styleable.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Styleables of the visit screens: the attribute array and the index of each attribute in it.
 */
public final class StyleableRes {
    public static final int[] AwsdkFadeOutCoordinatorLayout = R.styleable.AwsdkFadeOutCoordinatorLayout;
    /**
     * The index is valid only against the array above: read it from the TypedArray that
     * obtainStyledAttributes returns for that array.
     */
    public static final int AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade =
            R.styleable.AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade;
}
