/*
 * A tech-check and enrollment snapshot for an appointment, serialized with Gson and passed between
 * Android components through the Parcelable CREATOR. Flags and measurements come from exposed JSON
 * fields. The date the check passed arrives as epoch milliseconds and becomes a Date lazily on
 * first read, which is then cached. The per-device setters and setAppointment fill in results
 * before the object is sent back, and setAppointment reduces an appointment to its encrypted ID.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.AppointmentReadiness
import com.taldavo.sdk.entity.consumer.PlatformType
import com.taldavo.sdk.entity.visit.Appointment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

internal class AppointmentReadinessImpl : AbsSDKEntity(), AppointmentReadiness {

    @SerializedName("enrolled")
    @Expose
    private var enrolled: Boolean = false
    @SerializedName("techCheckEnabled")
    @Expose
    private var techCheckEnabled: Boolean = false

    @SerializedName("readyForAppointment")
    @Expose
    private var readyForAppointment: Boolean = false
    @SerializedName("datePassedTechCheck")
    @Expose
    private var datePassedTechCheckMillis: Long? = null
    @Transient
    private var datePassedTechCheckDate: Date? = null

    @SerializedName("microphonePassed")
    @Expose
    private var microphonePassed: Boolean = false
    @SerializedName("speakerPassed")
    @Expose
    private var speakerPassed: Boolean = false
    @SerializedName("cameraPassed")
    @Expose
    private var cameraPassed: Boolean = false

    @SerializedName("techCheckPassed")
    @Expose
    var techCheckPassed: Boolean = false
    @SerializedName("downloadSpeedMbps")
    @Expose
    var downloadSpeedMbps: Double = 0.toDouble()
    @SerializedName("uploadSpeedMbps")
    @Expose
    var uploadSpeedMbps: Double = 0.toDouble()
    @SerializedName("latencyMs")
    @Expose
    var latencyMs: Long = 0
    @SerializedName("jitter")
    @Expose
    var jitter: Long = 0
    @SerializedName("microphoneDeviceName")
    @Expose
    var microphoneDeviceName: String? = null
    @SerializedName("speakerDeviceName")
    @Expose
    var speakerDeviceName: String? = null
    @SerializedName("cameraDeviceName")
    @Expose
    var cameraDeviceName: String? = null
    @SerializedName("sourceId")
    @Expose
    var sourceId: String? = null
        private set
    @SerializedName("platformType")
    @Expose
    var platformTypeImpl: PlatformTypeImpl? = null
        private set
    /**
     * Exposes the deserialized implementation under the public interface type.
     */
    override val platformType: PlatformType?
        get() = platformTypeImpl
    @SerializedName("platformVersion")
    @Expose
    var platformVersion: String? = null
        private set
    @SerializedName("engagementId")
    @Expose
    var engagementId: String? = null
        private set

    override fun isEnrolled() = enrolled

    override fun isTechCheckEnabled() = techCheckEnabled

    override fun isReadyForAppointment() = readyForAppointment

    override fun getDatePassedTechCheck(): Date? {
        // Copied to a local so Kotlin can smart-cast the mutable property to non-null. A later
        // setDatePassedTechCheck replaces the cached Date without touching the milliseconds.
        val datePassedTechCheckMillis = datePassedTechCheckMillis
        if (datePassedTechCheckDate == null && datePassedTechCheckMillis != null) {
            datePassedTechCheckDate = Date(datePassedTechCheckMillis)
        }
        return datePassedTechCheckDate
    }

    fun setDatePassedTechCheck(datePassedTechCheck: Date?) {
        this.datePassedTechCheckDate = datePassedTechCheck
    }

    override fun isMicrophonePassed(): Boolean {
        return microphonePassed
    }

    fun setMicrophonePassed(microphonePassed: Boolean) {
        this.microphonePassed = microphonePassed
    }

    override fun isSpeakerPassed() = speakerPassed

    fun setSpeakerPassed(speakerPassed: Boolean) {
        this.speakerPassed = speakerPassed
    }

    override fun isCameraPassed() = cameraPassed

    fun setCameraPassed(cameraPassed: Boolean) {
        this.cameraPassed = cameraPassed
    }

    fun setSourceId(sourceId: String) {
        this.sourceId = sourceId
    }

    /**
     * This reads only the millisecond value from JSON, so it stays false when a Date has been
     * assigned only through setDatePassedTechCheck.
     */
    fun hasPreviousTechCheck(): Boolean {
        return datePassedTechCheckMillis != null
    }

    fun setAppointment(appointment: Appointment?) {
        // Casting to AppointmentImpl means any other Appointment implementation throws
        // ClassCastException. A null appointment clears engagementId.
        engagementId = (appointment as AppointmentImpl?)?.id?.encryptedId
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AppointmentReadinessImpl::class.java)
    }

}
