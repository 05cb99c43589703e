/*
 * Reads one AppointmentImpl; getAppointment returns the same value as unwrap, possibly null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl

internal class AppointmentWrapper : AbsResponseWrapper<AppointmentImpl>() {

    fun getAppointment() = data
}
