/*
 * A session for a signed-in user, adding a user name to what Session holds and extending equality
 * and hashing to cover that name. Its Serializer stores sessions as JSON through a plain Gson,
 * with the name under the key user_name. Failures come back as null or an empty string rather than
 * as exceptions.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TwitterSession extends Session<TwitterAuthToken> {

    /**
     * Gson reads and writes this field under user_name, not userName, so stored JSON must use that
     * key.
     */
    @SerializedName("user_name")
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long id, String userName) {
        super(authToken, id);
        this.userName = userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class comparison instead of instanceof, so an instance of a subclass never
        // equals a TwitterSession.
        if (o == null || TwitterSession.class != o.getClass()) {
            return false;
        }
        // The fields of Session are compared by super.equals; only the user name is checked here.
        if (!super.equals(o)) {
            return false;
        }

        TwitterSession that = (TwitterSession) o;

        // Two null names are equal, and a null name never equals a non-null one.
        return userName != null ? userName.equals(that.userName) : that.userName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the user name into the superclass hash with the usual 31 multiplier. A null name
        // adds 0, which matches the null handling in equals.
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    static class Serializer implements com.twitter.sdk.android.core.u.j.SerializationStrategy<TwitterSession> {
        /**
         * A plain Gson with no custom type adapters.
         */
        private final Gson gson = new Gson();

        @Override
        public TwitterSession deserialize(String string) {
            // Null or empty input yields null. So does any parse failure, after its message is
            // logged.
            if (!TextUtils.isEmpty(string)) {
                try {
                    return gson.fromJson(string, TwitterSession.class);
                } catch (Exception ex) {
                    Twitter.getLogger().d("Twitter", ex.getMessage());
                    return null;
                }
            }
            return null;
        }

        @Override
        public String serialize(TwitterSession session) {
            // A null session and a session without a token both give the same empty string that a
            // failed write returns.
            if (session != null && session.getAuthToken() != null) {
                try {
                    return gson.toJson(session);
                } catch (Exception ex) {
                    Twitter.getLogger().d("Twitter", ex.getMessage());
                    return "";
                }
            }

            return "";
        }
    }
}
