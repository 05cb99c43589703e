// Stand-in for twitter-core's SessionManager under its scrambled name (o): the store of the
// active session.
package com.twitter.sdk.android.core;

public interface o<T extends n> {
    T b();

    void a(long id);

    void c(T session);
}
