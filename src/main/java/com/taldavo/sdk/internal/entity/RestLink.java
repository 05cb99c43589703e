/*
 * Wraps one URL the server sent under "href"; getUrl and toString both return it.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link the server hands out: {"href": "<absolute url>"}. Parcelable through its JSON form.
 */
public class RestLink extends AbsParcelableEntity {

    /**
     * The CREATOR that Android's Parcelable lookup requires; ParcelableCreator builds RestLink
     * instances.
     */
    public static final ParcelableCreator<RestLink> CREATOR = new ParcelableCreator<>(RestLink.class);

    @Expose
    @SerializedName("href")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
