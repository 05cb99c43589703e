package com.twitter.sdk.android.core;

import android.util.Log;

public class e_2 implements i_2 {

    /**
     * The minimum level defaults to INFO, so calls through c and d are dropped while a and b still
     * log. DEBUG is below INFO, and ERROR is above it.
     */
    private int a = Log.INFO;

    @Override
    public void a(final String tag, final String msg) {
        // A null cause is passed straight to Log.e.
        b(tag, msg, null);
    }

    @Override
    public void b(final String tag, final String msg, final Throwable cause) {
        if (e(tag, Log.ERROR)) {
            Log.e(tag, msg, cause);
        }
    }

    @Override
    public void c(final String tag, final String msg) {
        d(tag, msg, null);
    }

    public void d(final String tag, final String msg, final Throwable cause) {
        if (e(tag, Log.DEBUG)) {
            Log.d(tag, msg, cause);
        }
    }

    // Only the level is compared against the minimum level; the tag is not consulted.
    public boolean e(final String tag, final int level) {
        return a <= level;
    }
}
