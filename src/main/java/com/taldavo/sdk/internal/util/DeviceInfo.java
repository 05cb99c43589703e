/*
 * Reads the SDK version, the host app's version name, device build values and the active network
 * type, mostly as display strings. Each getter queries the system again on every call. Only the
 * caller id is stored, and it lives in a static field, so an id set through one instance is seen
 * by every other.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.UUID;

/**
 * Facts about the SDK, the host app and the device, for logs and request headers.
 */
public class DeviceInfo {

    /** The SDK's version (the host app logs the same number as AWSDK_VERSION_NUMBER). */
    static final String SDK_VERSION = "7.2.0";

    /**
     * Shared by every instance: AWSDKImpl sets it (in initialize, or from its saved state) on its
     * own instance, HeaderInterceptor reads it from another.
     */
    private static volatile UUID callerId;

    private final Context context;

    public DeviceInfo(@NonNull Context context) {
        // Holding the application context keeps a passed Activity from being kept alive by this
        // object; the passed context is kept only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @return the host app's version name, or the SDK version when the app has none
     */
    @NonNull
    public String getClientVersion() {
        try {
            // Looks up the app's own package; the version name may be null when the manifest sets
            // none, and then the method falls through to SDK_VERSION.
            final String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(DeviceInfo.class.getName(), "no package info", e);
        }
        return SDK_VERSION;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOs() {
        // Example: "Android 14 (API 34)".
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public String getSupportedAbis() {
        // Example: "[arm64-v8a, armeabi-v7a]", with the ABIs in the device's order of preference.
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    /**
     * @return the type of the active network ("WIFI", "MOBILE", ...), or "NONE"
     */
    public String getConnectionType() {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected also counts as "NONE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    @Nullable
    public UUID getCallerId() {
        return callerId;
    }

    public void setCallerId(@Nullable UUID id) {
        callerId = id;
    }
}
