/*
 * Gson fills both parts from the response. toString gives the encrypted part, so string
 * concatenation shows only that part.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The id of a server entity: {"encryptedId": "...", "urlFriendlyId": "..."}.
 * Equal when both parts are equal, so it can key a map.
 */
public class Id {

    @Expose
    @SerializedName("encryptedId")
    private String encryptedId;

    @Expose
    @SerializedName("urlFriendlyId")
    private String urlFriendlyId;

    public String getEncryptedId() {
        return encryptedId;
    }

    public String getUrlFriendlyId() {
        return urlFriendlyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets an instance of a subclass equal an Id with the same parts.
        if (!(o instanceof Id)) {
            return false;
        }
        final Id other = (Id) o;
        // Objects.equals handles null, so two ids with both parts null are equal.
        return Objects.equals(encryptedId, other.encryptedId) && Objects.equals(urlFriendlyId, other.urlFriendlyId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts equals compares, so equal ids share a hash.
        return Objects.hash(encryptedId, urlFriendlyId);
    }

    @Override
    public String toString() {
        // Null when the key was absent, which string concatenation prints as "null".
        return encryptedId;
    }
}
