/*
 * A minimal logging contract with error and debug calls, where an error call may also carry a
 * cause.
 */
package com.twitter.sdk.android.core;

/**
 * In DefaultLogger, e logs at error level, and d logs at debug level.
 */
public interface Logger {
    void e(String tag, String msg);
    void e(final String tag, final String msg, final Throwable cause);
    void d(String tag, String msg);
}
