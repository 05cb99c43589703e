/*
 * A request that carries an appointment and an optional initiator phone number, serialized with
 * Gson and parcelled through the CREATOR.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.AppointmentUpdateRequest
import com.taldavo.sdk.entity.visit.Appointment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AppointmentUpdateRequestImpl : AbsSDKEntity(), AppointmentUpdateRequest {

    @SerializedName("initiatorOverridePhoneNumber")
    @Expose
    var initiatorOverridePhoneNumber: String? = null

    /**
     * The cast is to AppointmentImpl, so assigning another Appointment implementation throws;
     * null clears the appointment.
     */
    override var appointment: Appointment? = null
        set(value) {
            field = value as AppointmentImpl?
        }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AppointmentUpdateRequestImpl::class.java)
    }

}
