package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class t extends n<TwitterAuthToken> {

    @SerializedName("user_name")
    private final String c;

    public t(TwitterAuthToken authToken, long id, String userName) {
        super(authToken, id);
        this.c = userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class comparison instead of instanceof, so an instance of a subclass never
        // equals a t.
        if (o == null || t.class != o.getClass()) {
            return false;
        }
        // The fields of n are compared by super.equals; only the user name c is checked here.
        if (!super.equals(o)) {
            return false;
        }

        t that = (t) o;

        return c != null ? c.equals(that.c) : that.c == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds c into the superclass hash with the usual 31 multiplier. A null name adds 0, which
        // matches the null handling in equals.
        result = 31 * result + (c != null ? c.hashCode() : 0);
        return result;
    }

    static class a implements com.twitter.sdk.android.core.u.j.d_2<t> {
        /**
         * A plain Gson with no custom type adapters.
         */
        private final Gson a = new Gson();

        @Override
        public t b(String string) {
            // Null or empty input yields null. So does any parse failure, after its message is
            // logged.
            if (!TextUtils.isEmpty(string)) {
                try {
                    return a.fromJson(string, t.class);
                } catch (Exception ex) {
                    p.f().c("Twitter", ex.getMessage());
                    return null;
                }
            }
            return null;
        }

        @Override
        public String a(t session) {
            if (session != null && session.a() != null) {
                try {
                    return a.toJson(session);
                } catch (Exception ex) {
                    p.f().c("Twitter", ex.getMessage());
                    return "";
                }
            }

            return "";
        }
    }
}
