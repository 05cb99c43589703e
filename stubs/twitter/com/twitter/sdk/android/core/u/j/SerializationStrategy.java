// Stand-in for twitter-core's SerializationStrategy.
package com.twitter.sdk.android.core.u.j;

public interface SerializationStrategy<T> {
    String serialize(T object);

    T deserialize(String serializedObject);
}
