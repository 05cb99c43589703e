/*
 * Represents a relationship to the insurance subscriber, identified by the numeric code read from
 * warehouseValue; that code alone decides primary-subscriber status, validity for a minor and
 * equality.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.insurance.Relationship
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RelationshipImpl : AbsSDKEntity(), Relationship {

    @Expose
    @SerializedName("localizedDisplayName")
    override var localizedDisplayName: String? = null
        private set

    @Expose
    @SerializedName("warehouseValue")
    override var value: Int = 0
        private set

    @Expose
    @SerializedName("displayName")
    override val name: String? = ""

    override val isPrimarySubscriber: Boolean
        get() = value == 1

    // relationship codes accepted for a minor
    override val isValidForMinor: Boolean
        get() {
            // Code 4, for example, is valid for a minor but is not the primary subscriber; code 2
            // is neither; code 1 is both.
            return when (value) {
                1, 4, 5, 6 -> true
                else -> false
            }
        }

    /**
     * Matches any Relationship implementation with the same code, ignoring display names, and
     * hashCode returns the code itself so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is Relationship && other.value == value
    }

    override fun hashCode(): Int {
        return value
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(RelationshipImpl::class.java)
    }
}
