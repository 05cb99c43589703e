/*
 * Pairs a component template UUID with a measured Double, serialized as uuid and value. Both are
 * private constructor vals with no getters, set once and read only by serialization.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One measured value of a tracker entry, for the component template with this UUID.
 */
class TrackerDataPointEntryImpl(
        @Expose
        @SerializedName("uuid")
        private val componentUuid: String,
        @Expose
        @SerializedName("value")
        private val value: Double) : AbsParcelableEntity(), TrackerDataPointEntry {

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerDataPointEntryImpl::class.java)
    }
}
