package com.taldavo.sdk.internal.entity.consumer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of an appointment-readiness update: the readiness under "appointmentReadiness".
 */
internal class AppointmentReadinessRequest(
        @Expose
        @SerializedName("appointmentReadiness")
        private val appointmentReadiness: AppointmentReadinessImpl)
