// Stand-in for twitter-core's Callback.
package com.twitter.sdk.android.core;

/**
 * Unlike twitter-core's Callback, this one does not implement Retrofit's Callback.
 */
public abstract class Callback<T> {
    public abstract void failure(TwitterException exception);

    public abstract void success(Result<T> result);
}
