// Stand-in for twitter-core's Twitter under its scrambled name (p): only the logger getter.
package com.twitter.sdk.android.core;

public class p {

    private static final i_2 LOGGER = new e_2();

    public static i_2 f() {
        return LOGGER;
    }
}
