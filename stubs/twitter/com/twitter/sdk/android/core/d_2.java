// Stand-in for twitter-core's Callback under its scrambled name (d_2): a = failure, b = success.
package com.twitter.sdk.android.core;

public abstract class d_2<T> {
    public abstract void a(TwitterException exception);

    public abstract void b(m<T> result);
}
