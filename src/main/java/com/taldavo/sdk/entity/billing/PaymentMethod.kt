package com.taldavo.sdk.entity.billing

import android.os.Parcelable
import com.taldavo.sdk.entity.Address

/**
 * An SDK entity to represent a payment method
 */
interface PaymentMethod : Parcelable {
    val isExpired: Boolean
    val expirationMonth: Int
    val expirationYear: Int
    val billingName: String
    val type: String
    val lastDigits: String
    val billingAddress: Address
}
