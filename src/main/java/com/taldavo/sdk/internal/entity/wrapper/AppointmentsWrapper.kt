/*
 * Reads a list of appointments; getAppointments returns the same list as unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl

internal class AppointmentsWrapper : AbsResponseWrapper<List<AppointmentImpl>>() {

    fun getAppointments() = data
}
