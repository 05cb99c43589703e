/*
 * Forwards every log call to one static app.log.Logger, choosing the priority (VERBOSE, DEBUG,
 * INFO, WARN or ERROR from android.util.Log) and the category. All overloads end in write, which
 * drops the message while no logger is installed, so calls made before setLogger, or after it is
 * set to null, are lost without notice. The one-letter forms d, e and i only delegate to debug,
 * error and info; v is the only verbose entry and exists only in the three-argument form.
 */
package com.taldavo.sdk.internal.util;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Static logging facade of the SDK. Every call goes to the installed {@link app.log.Logger}
 * (the SdkLogger, set by AWSDKImpl), which filters by priority and category.
 * The two-argument forms take (tag, message) and log under the category "DEFAULT"; the longer
 * forms take (category, tag, message[, throwable]). The tag fills the logger's message slot and
 * the message its class-string slot, as SdkLogger prints them.
 */
public final class Logger {

    private static final String DEFAULT_CATEGORY = "DEFAULT";

    private static app.log.Logger logger;

    private Logger() {
    }

    public static void setLogger(@Nullable app.log.Logger newLogger) {
        logger = newLogger;
    }

    private static void write(int priority, String category, String tag, String message, Throwable t) {
        // Reading the field once keeps the null check and the call on the same logger even if
        // setLogger runs between them.
        final app.log.Logger current = logger;
        if (current != null) {
            current.log(priority, category, tag, message, t);
        }
    }

    /**
     * Same as debug(tag, message): log is an alias that writes at DEBUG priority.
     */
    public static void log(String tag, String message) {
        write(Log.DEBUG, DEFAULT_CATEGORY, tag, message, null);
    }

    public static void log(String category, String tag, String message) {
        write(Log.DEBUG, category, tag, message, null);
    }

    /**
     * The four-argument log carries a throwable at DEBUG priority, like debug(tag, message, t) but
     * with an explicit category.
     */
    public static void log(String category, String tag, String message, Throwable t) {
        write(Log.DEBUG, category, tag, message, t);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, DEFAULT_CATEGORY, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable t) {
        write(Log.DEBUG, DEFAULT_CATEGORY, tag, message, t);
    }

    public static void debug(String category, String tag, String message) {
        write(Log.DEBUG, category, tag, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, DEFAULT_CATEGORY, tag, message, null);
    }

    public static void info(String category, String tag, String message) {
        write(Log.INFO, category, tag, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, DEFAULT_CATEGORY, tag, message, null);
    }

    /**
     * error has no two-argument throwable form; the four-argument error(category, tag, message, t)
     * is the one that attaches a throwable.
     */
    public static void error(String tag, String message) {
        write(Log.ERROR, DEFAULT_CATEGORY, tag, message, null);
    }

    public static void error(String category, String tag, String message) {
        write(Log.ERROR, category, tag, message, null);
    }

    public static void error(String category, String tag, String message, Throwable t) {
        write(Log.ERROR, category, tag, message, t);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String category, String tag, String message) {
        debug(category, tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String category, String tag, String message) {
        error(category, tag, message);
    }

    public static void i(String category, String tag, String message) {
        info(category, tag, message);
    }

    public static void v(String category, String tag, String message) {
        write(Log.VERBOSE, category, tag, message, null);
    }
}
