/*
 * Holds the server id plus an optional override. getEntityId prefers the override, while getId and
 * getIdentifier always return the server id.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An entity the server identifies by an Id, read from the key "id". The entity id is the id
 * unless one was set in its place (a consumer given its proxy's id).
 */
public abstract class AbsIdEntity extends AbsSDKEntity {

    @Expose
    @SerializedName("id")
    private Id id;

    private Id entityId;

    public Id getId() {
        return id;
    }

    public Id getIdentifier() {
        return getId();
    }

    public Id getEntityId() {
        // Example: with no setEntityId call, or after setEntityId(null), this returns getId().
        return entityId != null ? entityId : getId();
    }

    public void setEntityId(final Id entityId) {
        this.entityId = entityId;
    }
}
