package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.consumer.ConsumerMarker
import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.exception.FeatureNotEnabledException

/**
 * The VisitContext interface contains metadata for a visit.
 */
interface VisitContext : Parcelable {
    /**
     *  indicates whether this visit is about an existing appointment or not
     * @return true if this is an existing appointment, false otherwise
     */
    fun hasAppointment(): Boolean
    /**
     * legal texts
     * @return list of LegalText
     */
    fun getLegalTexts(): List<LegalText>?
    /**
     * Proposed coupon code for the visit
     * @return the proposed coupon code
     */
    val proposedCouponCode: String?

    var visitSourceId: String

    fun showTriageQuestions(): Boolean

    fun setModality(modality: VisitModality?)

    @Throws(FeatureNotEnabledException::class)
    fun setGuestInvitationEmails(guestInvitationEmails: Set<String>)

    fun setConsumerDetailsOverride(consumerOverrideDetails: ConsumerMarker)

    fun setConsumerOverrideDetails(consumerOverrideDetails: ConsumerMarker)
}
