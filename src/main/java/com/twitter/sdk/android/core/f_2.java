package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;

public class f_2 extends n<GuestAuthToken> {
    public f_2(GuestAuthToken authToken) {
        // Guest sessions are always built with id 0.
        super(authToken, 0L);
    }

    public static class a implements com.twitter.sdk.android.core.u.j.d_2<f_2> {
        private final Gson a;

        public a() {
            final GsonBuilder builder = new GsonBuilder();
            // Registers c for GuestAuthToken values; the serializer in t uses a plain Gson without
            // it.
            builder.registerTypeAdapter(GuestAuthToken.class, new c());
            a = builder.create();
        }

        @Override
        public f_2 b(final String value) {
            // Null or empty input yields null. Malformed JSON is logged and also yields null, so
            // callers never see the exception.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return a.fromJson(value, f_2.class);
                } catch (Exception ex) {
                    p.f().c("Twitter",
                            "Failed to deserialize session " + ex.getMessage());
                    return null;
                }
            }
            return null;
        }

        @Override
        public String a(final f_2 session) {
            // A null session, a session without a token, or a failed write all produce an empty
            // string rather than null.
            if (session != null && session.a() != null) {
                try {
                    return a.toJson(session);
                } catch (Exception ex) {
                    p.f().c("Twitter", "Failed to serialize session " + ex.getMessage());
                    return "";
                }
            }
            return "";
        }
    }
}
