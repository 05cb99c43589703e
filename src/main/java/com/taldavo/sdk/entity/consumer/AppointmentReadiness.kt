package com.taldavo.sdk.entity.consumer

import android.os.Parcelable
import java.util.Date

/**
 * A consumer's readiness for an appointment: enrollment and the device tech check.
 */
interface AppointmentReadiness : Parcelable {
    val platformType: PlatformType?

    fun isEnrolled(): Boolean

    fun isTechCheckEnabled(): Boolean

    fun isReadyForAppointment(): Boolean

    fun getDatePassedTechCheck(): Date?

    fun isMicrophonePassed(): Boolean

    fun isSpeakerPassed(): Boolean

    fun isCameraPassed(): Boolean
}
