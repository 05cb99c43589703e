/*
 * Every server entity carries its own href and a map from name to link. Callers look links up by
 * name, for example the visit's "callback" link.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Base of the entities the server returns: the entity's own URL under "href" and the URLs of
 * what can be done with it under "links", keyed by name.
 */
public abstract class AbsSDKEntity extends AbsParcelableEntity {

    @Expose
    @SerializedName("href")
    private String href;

    @Expose
    @SerializedName("links")
    private Map<String, RestLink> links;

    /**
     * @return the link of that name, or null when the server sent none
     */
    public RestLink getLink(final String name) {
        // A response without "links" leaves the map null, so a missing map and a missing name both
        // give null.
        return links == null ? null : links.get(name);
    }

    public String getHref() {
        return href;
    }
}
