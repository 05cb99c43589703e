/*
 * Represents a tracker record that has a timestamp, a source label and a list of data points, all
 * filled from JSON and parcelable. The timestamp is kept as milliseconds and returned as a new
 * Date on each access. Each element of the list is a TrackerDataPointImpl with its own value and
 * measurement time.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class TrackerImpl : AbsSDKEntity(), Parcelable {

    @Expose
    @SerializedName("date")
    private var dateMillis = 0L

    // computed on access so that it reflects the deserialized timestamp
    val date: Date
        get() = Date(dateMillis)

    @Expose
    @SerializedName("source")
    var source: String? = null
        private set

    /**
     * This is null rather than empty when no data was set, so callers must check for null.
     */
    @Expose
    @SerializedName("data")
    var data: List<TrackerDataPointImpl>? = null
        private set

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerImpl::class.java)
    }
}
