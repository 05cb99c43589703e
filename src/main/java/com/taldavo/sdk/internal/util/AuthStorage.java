/*
 * Keeps one user token per server host for the whole process, through a single shared instance.
 * Every method turns its argument into a key with keyOf, so put, getToken and clear agree on the
 * key whether they are given a full URL or the bare host.
 */
package com.taldavo.sdk.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * The user tokens of this process, one per server host. The key is the lower-cased host of the
 * URL (or the host itself) that is passed in, so a token stored from any response of a server
 * answers every request to that server.
 */
public final class AuthStorage {

    private static final AuthStorage INSTANCE = new AuthStorage();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AuthStorage() {
    }

    public static AuthStorage getInstance() {
        return INSTANCE;
    }

    /**
     * @param urlOrHost a URL, or a bare host name
     */
    public void put(@NonNull String urlOrHost, @NonNull String token) {
        tokens.put(keyOf(urlOrHost), token);
    }

    @Nullable
    public String getToken(@Nullable String urlOrHost) {
        // Null is checked here because keyOf cannot take it; a host with no stored token also
        // yields null.
        return urlOrHost == null ? null : tokens.get(keyOf(urlOrHost));
    }

    public void clear(@Nullable String urlOrHost) {
        if (urlOrHost != null) {
            tokens.remove(keyOf(urlOrHost));
        }
    }

    public void clearAll() {
        tokens.clear();
    }

    private static String keyOf(String urlOrHost) {
        final HttpUrl url = HttpUrl.parse(urlOrHost);
        return (url != null ? url.host() : urlOrHost).toLowerCase(Locale.US);
    }
}
