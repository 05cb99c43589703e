// Stand-in for twitter-core's Twitter: only the logger getter.
package com.twitter.sdk.android.core;

public class Twitter {

    /**
     * Always the default logger, unlike twitter-core.
     */
    private static final Logger LOGGER = new DefaultLogger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
