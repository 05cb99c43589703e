/*
 * A Logger that writes to android.util.Log and drops any call below a fixed minimum level. The
 * two-argument methods delegate to their three-argument forms with a null cause, so each level has
 * a single check.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger implements Logger {

    /**
     * The minimum level defaults to INFO, so the debug calls are dropped while the error calls
     * still log. DEBUG is below INFO, and ERROR is above it.
     */
    private int logLevel = Log.INFO;

    @Override
    public void e(final String tag, final String msg) {
        // A null cause is passed straight to Log.e.
        e(tag, msg, null);
    }

    @Override
    public void e(final String tag, final String msg, final Throwable cause) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, cause);
        }
    }

    @Override
    public void d(final String tag, final String msg) {
        d(tag, msg, null);
    }

    /**
     * Not declared in Logger, so it is reachable only through a DefaultLogger reference. logLevel
     * is private with no setter and stays INFO, so this method never writes.
     */
    public void d(final String tag, final String msg, final Throwable cause) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, cause);
        }
    }

    // Only the level is compared against the minimum level; the tag is not consulted.
    public boolean isLoggable(final String tag, final int level) {
        return logLevel <= level;
    }
}
