package com.taldavo.sdk.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.entity.visit.Appointment

/**
 * A request object that an SDK consumer provides to request appointment.
 */
interface AppointmentUpdateRequest : Parcelable {

    /**
     * @return the appointment
     */
    val appointment: Appointment?
}
