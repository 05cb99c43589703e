// Stand-in for twitter-core's Result: the data a callback receives.
package com.twitter.sdk.android.core;

/**
 * Holds no HTTP response, unlike twitter-core's Result.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
