package com.taldavo.android.member.restws;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.res.dimen.SdkHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Intercepts HTTP responses and stores the provided Auth Token in our SDK Helper.
 */
public final class AuthTokenInterceptor implements Interceptor {

    private static final String X_AUTHENTICATION_TOKEN = "X-Authentication-Token";

    /**
     * @param chain OKHttp chain class for intercepting responses
     * @return The OKHTTP response....
     * @throws IOException if IO exception occurs
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // The token is read only after proceed returns, from the response headers. It is stored
        // under the request's lower-cased host, where AWSDKImpl.getUserAuth(url) finds it.
        parseAuthToken(request.url(), response);
        return response;
    }

    protected void parseAuthToken(@NonNull HttpUrl url, @NonNull Response response) {
        String authToken = response.headers().get(X_AUTHENTICATION_TOKEN);
        // A missing or empty header leaves any previously stored token unchanged.
        if (!TextUtils.isEmpty(authToken)) {
            SdkHelper.setHostPreference(url.toString(), authToken);
        }
    }
}
