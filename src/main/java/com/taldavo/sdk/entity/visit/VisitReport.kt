package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * A VisitReport represents a patient's medical visit.
 */
interface VisitReport: Parcelable {

    /**
     * Empty named companion, so callers can write VisitReport.Holder or add companion extensions.
     */
    companion object Holder
    /**
     * Get the time the visit occurred
     * @return the date the visit occurred
     */
    fun getRawDate(): Long
    /**
     * Get the schedule information for the visit
     * @return the schedule information for the visit
     */
    fun getSchedule(): VisitSchedule?

}
