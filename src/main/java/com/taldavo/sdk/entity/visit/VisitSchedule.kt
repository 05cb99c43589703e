package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The visit's schedule information.
 */
interface VisitSchedule : Parcelable {

    /**
     * Get the scheduled start time for this visit.
     *
     * @return The time (in UNIX format)
     */
    val scheduledStartTime: Long

    /**
     * Get the waiting room entry time for this visit.
     *
     * @return The time (in UNIX format)
     */
    val waitingRoomEntryTime: Long?

    /**
     * Get the actual start time for this visit.
     *
     * @return The time (in UNIX format)
     */
    val actualStartTime: Long?
}
