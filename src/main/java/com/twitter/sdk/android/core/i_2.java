package com.twitter.sdk.android.core;

/**
 * In e_2, a and b log at error level, and c logs at debug level.
 */
public interface i_2 {
    void a(String tag, String msg);
    void b(final String tag, final String msg, final Throwable cause);
    void c(String tag, String msg);
}
