package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.consumer.Consumer

/**
 * The Appointment interface contains scheduling details for the current visit.
 */
interface Appointment: Parcelable {

    /** Get the consumer's details for this appointment. */
    val consumer: Consumer

    /** Get the consumer's cost for this visit. */
    val cost: VisitCost
}
