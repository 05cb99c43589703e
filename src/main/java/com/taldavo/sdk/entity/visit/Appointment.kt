package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.provider.ProviderType

/**
 * The Appointment interface contains scheduling details for the current visit.
 */
interface Appointment: Parcelable {

    /** Get the consumer's details for this appointment. */
    fun getConsumer(): Consumer

    /** Get the consumer's cost for this visit. */
    fun getCost(): VisitCost

    fun getSpecialty(): ProviderType

    fun getAssignedProvider(): Provider?

    fun getCheckInStatus(): String?

    fun getConsumerProxy(): ConsumerInfo?

    fun getDisposition(): String?

    fun getFormattedInitiatorOverridePhoneNumber(): String?

    fun getInitiatorOverridePhoneNumber(): String?

    fun getModality(): VisitModality?

    fun getNoteToPatient(): String?

    fun getPracticeName(): String?

    fun getSchedule(): VisitSchedule?

    fun getSourceId(): String?

    fun getTopics(): List<Topic>
}
