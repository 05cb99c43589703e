/*
 * Represents one tracker reading: a numeric value plus the time it was measured, read from JSON
 * along with the inherited unit descriptions. The "measurementDate" key is stored as a Long
 * millisecond count, and the public measurementDate property wraps it in a new Date on each read.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.AbsTracker
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An implementation of DataPoint.
 *
 */

class TrackerDataPointImpl : AbsTrackerComponentImpl(), AbsTracker {

    @Expose
    @SerializedName("value")
    var value = 0.0
        private set

    /**
     * Holds epoch milliseconds. If it is left at 0, the derived date is the epoch itself.
     */
    @Expose
    @SerializedName("measurementDate")
    private var measurementTime = 0L

    // computed on access so that it reflects the deserialized timestamp
    val measurementDate: Date
        get() = Date(measurementTime)

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerDataPointImpl::class.java)
    }
}
