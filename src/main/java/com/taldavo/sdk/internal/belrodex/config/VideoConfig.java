/*
 * Base of the consoles' start-up configs: it snapshots the SDK's saved state into a Bundle when
 * built and carries that bundle through a parcel. A config built in code holds the live SDK. One
 * read from a parcel has only the bundle until init rebuilds the SDK from it, so init must run
 * before getSdk, getPreferredLocale or isHighContrast are used. Subclasses write the visit or
 * guest after the bundle.
 */
package com.taldavo.sdk.internal.belrodex.config;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

import java.util.Locale;

/**
 * What a visit console is started with: the SDK that opened it (its saved state travels in the
 * parcel, so a console in a new process builds the SDK again in init) and the visit or guest.
 */
public abstract class VideoConfig implements Parcelable {

    private final Bundle sdkState;
    private AWSDKImpl sdk;
    private Context context;

    protected VideoConfig(@NonNull AWSDKImpl sdk) {
        this.sdk = sdk;
        this.sdkState = new Bundle();
        // Taken once here, so SDK changes made after the config is built are not in the bundle
        // that writeToParcel sends.
        sdk.saveInstanceState(sdkState);
    }

    protected VideoConfig(Parcel in) {
        // sdk and context stay null on this path until init.
        sdkState = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Called by the console before anything else; rebuilds the SDK from its saved state when this
     * config came through a parcel.
     */
    public void init(@NonNull Context context) {
        // Kept as the application context, so the config holds no activity's context.
        this.context = context.getApplicationContext();
        // A config built with a live SDK keeps it; only a parcelled one builds a new AWSDKImpl
        // from the bundle.
        if (sdk == null) {
            try {
                sdk = new AWSDKImpl(this.context, sdkState);
            } catch (AWSDKInstantiationException e) {
                throw new IllegalStateException("video console cannot restore the SDK", e);
            }
        }
    }

    public AWSDKImpl getSdk() {
        return sdk;
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public Locale getPreferredLocale() {
        Locale locale = sdk.getPreferredLocale();
        // Falls back to the device default when the SDK has no preferred locale.
        return locale != null ? locale : Locale.getDefault();
    }

    public boolean isHighContrast() {
        return sdk.isEnableHighContrastMode();
    }

    /** The visit's id, shown on the connecting screen. */
    public abstract String getVisitId();

    /** true for the member's own console, false for a guest's. */
    public abstract boolean isConsumer();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(sdkState);
    }
}
