// Stand-in for twitter-core's internal.oauth.OAuth2Service: the guest-token request the guest
// session provider calls; the app supplies the request.
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.Callback;

/**
 * Abstract here, while twitter-core's service makes the requests itself.
 */
public abstract class OAuth2Service {
    public abstract void requestGuestAuthToken(Callback<GuestAuthToken> callback);
}
