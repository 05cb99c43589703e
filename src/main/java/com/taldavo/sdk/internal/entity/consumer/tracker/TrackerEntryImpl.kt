/*
 * Holds one template UUID and its data points, sent as uuid and data. The points are copied into a
 * new list, so later changes to the caller's list don't reach this entry.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry
import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The values entered for one tracker template, identified by its UUID.
 */
class TrackerEntryImpl(
        @Expose
        @SerializedName("uuid")
        private val templateUuid: String,
        dataPoints: List<TrackerDataPointEntry>) : AbsParcelableEntity(), TrackerEntry {

    /**
     * Every point must be a TrackerDataPointEntryImpl. Any other TrackerDataPointEntry makes the
     * cast, and so the constructor, throw ClassCastException.
     */
    @Expose
    @SerializedName("data")
    private val dataPoints: List<TrackerDataPointEntryImpl> = dataPoints.map { it as TrackerDataPointEntryImpl }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerEntryImpl::class.java)
    }
}
