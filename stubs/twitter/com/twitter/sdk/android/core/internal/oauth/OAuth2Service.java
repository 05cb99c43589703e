// Stand-in for twitter-core's internal.oauth.OAuth2Service: the guest-token request the guest
// session provider calls (i = requestGuestAuthToken); the app supplies the request.
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.d_2;

public abstract class OAuth2Service {
    public abstract void i(d_2<GuestAuthToken> callback);
}
