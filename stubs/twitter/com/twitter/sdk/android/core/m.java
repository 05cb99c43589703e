// Stand-in for twitter-core's Result under its scrambled name (m): the data a callback receives.
package com.twitter.sdk.android.core;

public class m<T> {
    public final T a;

    public m(T data) {
        this.a = data;
    }
}
