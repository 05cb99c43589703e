package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.legal.LegalText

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
    val legalTexts: List<LegalText>?
    /**
     * Proposed coupon code for the visit
     * @return the proposed coupon code
     */
    val proposedCouponCode: String?
}
