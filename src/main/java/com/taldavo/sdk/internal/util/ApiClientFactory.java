/*
 * Builds Retrofit APIs that share one lazily created OkHttpClient. createApi reduces any URL to
 * its folder and keeps one Retrofit per folder, each with the same Gson set-up and the RxJava 2
 * adapter. release drops the cache and the client, and the next createApi builds fresh ones. Both
 * methods are synchronized, so callers on different threads share the cache.
 */
package com.taldavo.sdk.internal.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.taldavo.android.member.restws.AuthTokenInterceptor;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.callback.HeaderInterceptor;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.sdk.api.IntegerResourceIds;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the SDK's REST clients: one OkHttpClient (the SDK's headers, the token capture, the
 * timeouts from resources) and one Retrofit per server root, with Gson and the RxJava 2 adapter.
 * Callbacks run on the main thread.
 */
public class ApiClientFactory {

    private final AWSDKImpl sdk;
    /**
     * Keyed by the folder URL that createApi computes, so links under the same folder reuse one
     * Retrofit.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    /**
     * Null until first use and again after release.
     */
    private OkHttpClient client;

    public ApiClientFactory(@NonNull AWSDKImpl sdk) {
        this.sdk = sdk;
    }

    /**
     * @param baseUrl the server's base URL, or any URL on it (a link): the calls' endpoints are
     *                resolved against its folder
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T createApi(@NonNull String baseUrl, @NonNull Class<T> api) {
        final String root = HttpUrl.get(baseUrl).resolve(".").toString();
        Retrofit retrofit = retrofits.get(root);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(root)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofits.put(root, retrofit);
        }
        // A new proxy every call, which is cheap once the Retrofit exists.
        return retrofit.create(api);
    }

    /**
     * Drops the clients made so far; the next createApi builds new ones. Calls under way finish.
     */
    public synchronized void release() {
        retrofits.clear();
        if (client != null) {
            // Closes idle pooled connections. Calls already running keep their own connections.
            client.connectionPool().evictAll();
            client = null;
        }
    }

    /** Built on first use: the headers need the caller id that initialize sets. */
    private OkHttpClient getClient() {
        // Called only from createApi, inside its lock, so the client is built once per release
        // cycle.
        if (client == null) {
            final Resources resources = sdk.getApplicationContext().getResources();
            // HeaderInterceptor runs before AuthTokenInterceptor on every request, and both
            // timeouts come from integer resources.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor(sdk.getApplicationContext(), sdk.getPreferredLocale()))
                    .addInterceptor(new AuthTokenInterceptor())
                    .connectTimeout(resources.getInteger(IntegerResourceIds.awsdk_okhttp_connect_timeout_ms), TimeUnit.MILLISECONDS)
                    .readTimeout(resources.getInteger(IntegerResourceIds.awsdk_okhttp_read_timeout_ms), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * The answers' entities: calls typed with the practice and provider interfaces read their
     * implementations; dates travel as Preconditions.formatDate strings.
     */
    static Gson createGson() {
        // Each Retrofit gets its own Gson from here. Date has one adapter for writing and one for
        // reading, so dates go out and come back as Preconditions strings.
        return new GsonBuilder()
                .registerTypeAdapter(PracticeInfo.class, (JsonDeserializer<PracticeInfo>) (json, type, ctx) -> ctx.deserialize(json, PracticeInfoImpl.class))
                .registerTypeAdapter(Practice.class, (JsonDeserializer<Practice>) (json, type, ctx) -> ctx.deserialize(json, PracticeImpl.class))
                .registerTypeAdapter(ProviderInfo.class, (JsonDeserializer<ProviderInfo>) (json, type, ctx) -> ctx.deserialize(json, ProviderInfoImpl.class))
                .registerTypeAdapter(Provider.class, (JsonDeserializer<Provider>) (json, type, ctx) -> ctx.deserialize(json, ProviderImpl.class))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, ctx) -> new JsonPrimitive(Preconditions.formatDate(date)))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) -> Preconditions.parseDate(json.getAsString()))
                .create();
    }
}
