// Stand-in for twitter-core's internal.oauth.GuestAuthToken: a guest token and when it expires.
package com.twitter.sdk.android.core.internal.oauth;

public class GuestAuthToken {
    private final String guestToken;
    private final long expiresAt;

    public GuestAuthToken(String guestToken, long expiresAt) {
        this.guestToken = guestToken;
        this.expiresAt = expiresAt;
    }

    /**
     * @return whether the token has expired
     */
    public boolean isExpired() {
        // Reads a stored expiry, where twitter-core counts from creation time.
        return System.currentTimeMillis() >= expiresAt;
    }
}
