/*
 * Read access to a visit's full record: who took part and where, what it cost, what the provider
 * entered, the intake and triage data, the schedule, pharmacy and shipping address, and the notice
 * texts to show. Being Parcelable, a summary can be passed between Android components.
 */
package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.entity.pharmacy.Pharmacy
import com.taldavo.sdk.entity.provider.ProviderInfo

interface VisitSummary : Parcelable {
    fun getConsumer(): Consumer

    fun getConsumerLocation(): State?

    fun getConsumerProxy(): ConsumerInfo?

    fun getVisitCost(): VisitCost?

    fun getInviteEmails(): Set<String>

    /**
     * These five getters are non-nullable, so every implementation must return an object even when
     * the visit holds no such data.
     */
    fun getFormularyRestriction(): StateFormularyRestriction

    fun getProviderEntries(): ProviderEntries

    fun getIntake(): Intake

    fun getAssignedProviderInfo(): ProviderInfo

    fun getConsumerFeedbackQuestion(): ConsumerFeedbackQuestion

    fun getTriageQuestions(): List<Any>

    fun getSchedule(): VisitSchedule?

    fun getPharmacy(): Pharmacy?

    fun getShippingAddress(): Address?

    fun getProviderProxy(): ProviderInfo?

    fun getModality(): VisitModality?

    fun getDisposition(): String?

    fun getEndReason(): String?

    fun getPracticeName(): String

    fun getHipaaNoticeText(): String

    fun getAdditionalHipaaNoticeText(): String
}
