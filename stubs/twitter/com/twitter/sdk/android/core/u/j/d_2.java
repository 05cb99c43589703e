// Stand-in for twitter-core's SerializationStrategy under its scrambled name (u.j.d_2):
// a = serialize, b = deserialize.
package com.twitter.sdk.android.core.u.j;

public interface d_2<T> {
    String a(T object);

    T b(String serializedObject);
}
