/*
 * Copies a map of links into a Bundle, one parcelable entry per key, and reads such a Bundle back
 * into a new map. A null input gives null in either direction, and an empty map gives an empty
 * Bundle.
 */
package com.taldavo.sdk.internal.util;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.entity.RestLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the SDK's links through a saved-instance Bundle.
 */
public class ParcelableUtil {

    @Nullable
    public Bundle toBundle(@Nullable Map<String, RestLink> links) {
        if (links == null) {
            return null;
        }
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, RestLink> entry : links.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    @Nullable
    public Map<String, RestLink> toRestLinks(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Unparcelling after the process is restored needs a class loader that can find RestLink.
        // Every entry is cast to RestLink, so the Bundle must hold only links.
        bundle.setClassLoader(RestLink.class.getClassLoader());
        final Map<String, RestLink> links = new HashMap<>();
        for (String key : bundle.keySet()) {
            links.put(key, (RestLink) bundle.getParcelable(key));
        }
        return links;
    }
}
