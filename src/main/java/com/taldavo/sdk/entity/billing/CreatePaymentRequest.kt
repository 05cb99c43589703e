package com.taldavo.sdk.entity.billing

import android.os.Parcelable

/**
 * Card expiry month and year are plain ints and cannot be null.
 */
interface CreatePaymentRequest : Parcelable {
    val address1: String?
    val address2: String?
    val creditCardMonth: Int
    val creditCardNumber: String?
    val creditCardSecCode: String?
    val creditCardYear: Int
    val creditCardZip: String?
    val nameOnCard: String?
}
