// Stand-in for twitter-core's Session: an auth token and a user id.
package com.twitter.sdk.android.core;

/**
 * Has no id getter, unlike twitter-core's Session.
 */
public class Session<T> {

    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Session<?> that = (Session<?>) o;
        return id == that.id && (authToken != null ? authToken.equals(that.authToken) : that.authToken == null);
    }

    @Override
    public int hashCode() {
        int result = authToken != null ? authToken.hashCode() : 0;
        return 31 * result + (int) (id ^ (id >>> 32));
    }
}
