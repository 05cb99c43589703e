/*
 * Re-exports two drawable ids; app.res.ids has a class with the same name that holds different
 * drawables.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Drawables of the connecting screen. Each field is the R value of the resource it names.
 */
public final class DrawableResourceIds {
    public static final int aw_ic_connect = R.drawable.aw_ic_connect;
    public static final int aw_ic_join = R.drawable.aw_ic_join;
}
