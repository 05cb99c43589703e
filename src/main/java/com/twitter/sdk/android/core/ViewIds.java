/*
 * Holds two view ids as compile-time int constants.
 */
package com.twitter.sdk.android.core;

/**
 * Resource ids of the views used by the SDK.
 */
public final class ViewIds {
    /**
     * Hard-coded ids, which must stay equal to the resources they name.
     */
    public static final int tw__spinner = 0x7f0a0721;
    public static final int tw__web_view = 0x7f0a0730;
}
