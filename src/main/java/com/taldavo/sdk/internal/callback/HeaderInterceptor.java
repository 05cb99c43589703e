package com.taldavo.sdk.internal.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.shared.core.BoolResourceIds;
import app.res.dimen.StringResourceIds;

import com.taldavo.sdk.internal.util.DeviceInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

/**
 * An interceptor that adds the SDK's common headers to each request.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * All header values are computed once in the constructor and reused for every request, so
     * later locale or resource changes are not picked up.
     */
    private String acceptLanguage = null;
    private String clientVersion = null;
    private String internalBuild = null;
    private String supportedVersions = null;
    private String appIdentifier = null;
    private String callerId = null;

    /**
     * Create a header interceptor.
     *
     * @param context The application context; expected to be non-null.
     * @param locale  The {@code Locale} to send along as part of the HTTP header.
     */
    public HeaderInterceptor(@NonNull Context context, @Nullable Locale locale) {
        initHeaders(context, locale);
    }

    /**
     * Compute the header strings that will be sent along for every request.
     *
     * @param context The application context to help us tease out device and host app information.
     * @param locale  The locale, or {@code null} if we should use the device locale.
     */
    private void initHeaders(Context context, Locale locale) {
        // accept language - computed from the Locale
        if (locale == null) {
            // A null locale falls back to the device default as it was at construction time.
            locale = Locale.getDefault();
        }
        // Yields a tag such as "en-US" for language en and country US, or "fr" when the country is
        // empty. An empty language leaves acceptLanguage null.
        if (locale.getLanguage().length() > 0) {
            acceptLanguage = locale.getLanguage();
            if (locale.getCountry().length() > 0) {
                acceptLanguage = acceptLanguage + "-" + locale.getCountry();
            }
        }
        final DeviceInfo deviceInfo = new DeviceInfo(context);

        // client version
        clientVersion = deviceInfo.getClientVersion();

        // internal build
        internalBuild = Boolean.toString(
                context.getResources().getBoolean(BoolResourceIds.awsdk_internal_build));

        // supported onlinecare versions
        supportedVersions = context.getResources()
                .getString(StringResourceIds.supported_onlinecare_versions);

        // app identifier - the package name
        appIdentifier = context.getPackageName();

        // caller id
        callerId = deviceInfo.getCallerId().toString();
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        // header() replaces any value the request already has under the same name. OkHttp rejects
        // null header values, so these fields must be non-null after initHeaders.
        final Request.Builder builder = chain.request().newBuilder();
        builder.header("X-Client-Version", clientVersion);
        builder.header("X-Internal-Build", internalBuild);
        builder.header("X-App-Identifier", appIdentifier);
        builder.header("X-Supported-OnlineCare-Versions", supportedVersions);
        builder.header("X-Caller-Id", callerId);

        // accept language might be null following initHeaders - best to check for it.
        if (acceptLanguage != null) {
            builder.header("Accept-Language", acceptLanguage);
        }
        return chain.proceed(builder.build());
    }
}
