/*
 * Carries the timing data of a visit as Gson-mapped fields that are read-only from outside. Three
 * of the times implement VisitSchedule, and the rest are available only on this class.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitSchedule
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitScheduleImpl : AbsSDKEntity(), VisitSchedule {

    @SerializedName("scheduledStartTime")
    @Expose
    override var scheduledStartTime: Long = 0
        private set

    /**
     * Nullable Long fields stay null when their key is absent, so callers can tell a missing time
     * from zero. The Int fields default to 0 and cannot make that distinction.
     */
    @SerializedName("actualStartTime")
    @Expose
    override var actualStartTime: Long? = null
        private set

    /**
     * The duration fields carry different unit suffixes in their names (Ms, Mins, Secs). No
     * conversion happens here, so each value is passed on exactly as received.
     */
    @SerializedName("allotedDurationMs")
    @Expose
    var allotedDurationMs: Int = 0
        private set

    @SerializedName("allotedExtensionDurationMins")
    @Expose
    var allotedExtensionDurationMins: Int = 0
        private set

    @SerializedName("isScheduled")
    @Expose
    var isScheduled: Boolean = false
        private set

    @SerializedName("initialPreVisitStartTime")
    @Expose
    var initialPreVisitStartTime: Long? = null
        private set

    @SerializedName("postVisitStartTime")
    @Expose
    var postVisitStartTime: Long? = null
        private set

    @SerializedName("postVisitEndTime")
    @Expose
    var postVisitEndTime: Long? = null
        private set

    @SerializedName("waitingRoomEntryTime")
    @Expose
    override var waitingRoomEntryTime: Long? = null
        private set

    @SerializedName("allotedBufferMs")
    @Expose
    var allotedBufferMs: Int = 0
        private set

    @SerializedName("waitDurationSecs")
    @Expose
    var waitDurationSecs: Int = 0
        private set

    @SerializedName("actualDurationMs")
    @Expose
    var actualDurationMs: Int = 0
        private set

    @SerializedName("cancelledEventTime")
    @Expose
    var cancelledEventTime: Long? = null
        private set

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitScheduleImpl::class.java)
    }

}
