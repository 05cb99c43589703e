/*
 * Collects tracker entries under one date string and one time-zone id. The caller formats both
 * beforehand; the constructor only stores them.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of an add-trackers request: the entries, measured at the given date in the given time zone.
 */
class TrackersRequestImpl(
        @Expose
        @SerializedName("date")
        private val formattedOffsetDate: String,
        @Expose
        @SerializedName("timeZone")
        private val timeZoneId: String,
        entries: List<TrackerEntry>) : AbsParcelableEntity(), TrackersRequest {

    /**
     * map copies the entries into a new list, casting each one. An entry that isn't a
     * TrackerEntryImpl throws ClassCastException, and an empty list gives an empty trackers array.
     */
    @Expose
    @SerializedName("trackers")
    private val entries: List<TrackerEntryImpl> = entries.map { it as TrackerEntryImpl }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackersRequestImpl::class.java)
    }
}
