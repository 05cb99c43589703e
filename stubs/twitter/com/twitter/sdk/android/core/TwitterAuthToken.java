// Stand-in for twitter-core's TwitterAuthToken: a user's OAuth token and secret.
package com.twitter.sdk.android.core;

/**
 * Has no equals here, so Session compares these tokens by identity.
 */
public class TwitterAuthToken {
    private final String token;
    private final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
