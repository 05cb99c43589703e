/*
 * A session for a guest token, together with a Gson-based strategy that turns such sessions into
 * JSON strings and back. Each Serializer builds its Gson once, with AuthTokenAdapter registered
 * for GuestAuthToken. Both directions catch every exception and return null or an empty string
 * instead, so storage code treats a bad value like a missing one.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;

public class GuestSession extends Session<GuestAuthToken> {
    public GuestSession(GuestAuthToken authToken) {
        // Guest sessions are always built with id 0.
        super(authToken, 0L);
    }

    public static class Serializer implements com.twitter.sdk.android.core.u.j.SerializationStrategy<GuestSession> {
        private final Gson gson;

        public Serializer() {
            final GsonBuilder builder = new GsonBuilder();
            // Registers AuthTokenAdapter for GuestAuthToken values; the serializer in
            // TwitterSession uses a plain Gson without it.
            builder.registerTypeAdapter(GuestAuthToken.class, new AuthTokenAdapter());
            gson = builder.create();
        }

        @Override
        public GuestSession deserialize(final String value) {
            // Null or empty input yields null. Malformed JSON is logged and also yields null, so
            // callers never see the exception.
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Gson uses the AuthTokenAdapter registered in the constructor for any
                    // GuestAuthToken value it reads here.
                    return gson.fromJson(value, GuestSession.class);
                } catch (Exception ex) {
                    Twitter.getLogger().d("Twitter",
                            "Failed to deserialize session " + ex.getMessage());
                    return null;
                }
            }
            return null;
        }

        @Override
        public String serialize(final GuestSession session) {
            // A null session, a session without a token, or a failed write all produce an empty
            // string rather than null.
            if (session != null && session.getAuthToken() != null) {
                try {
                    // Uses the same configured Gson as deserialize, so both directions share one
                    // token format.
                    return gson.toJson(session);
                } catch (Exception ex) {
                    Twitter.getLogger().d("Twitter", "Failed to serialize session " + ex.getMessage());
                    return "";
                }
            }
            return "";
        }
    }
}
