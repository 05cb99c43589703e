/*
 * Where a follow-up referral points: facility, provider, phone and address, each possibly absent.
 */
package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.Address

interface PostVisitFollowUpItemReferralDetails : Parcelable {
    val facilityName: String?

    val providerName: String?

    val phone: String?

    val address: Address?
}
