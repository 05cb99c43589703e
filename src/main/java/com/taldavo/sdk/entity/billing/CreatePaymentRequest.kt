/*
 * Describes a parcelable card-payment request: its properties read back card and billing fields,
 * and its setters supply the card details one at a time.
 */
package com.taldavo.sdk.entity.billing

import android.os.Parcelable
import com.taldavo.sdk.entity.Address

interface CreatePaymentRequest : Parcelable {
    val address1: String?
    val address2: String?
    val creditCardMonth: Int
    val creditCardNumber: String?
    val creditCardSecCode: String?
    val creditCardYear: Int
    val creditCardZip: String?
    val nameOnCard: String?
    val countryCode: String?
    val state: String?
    val city: String?
    fun setNameOnCard(name: String?)
    fun setCreditCardNumber(creditCardNumber: String?)
    fun setCreditCardMonth(creditCardMonth: Int)
    fun setCreditCardYear(creditCardYear: Int)
    fun setCreditCardZip(creditCardZip: String?)
    fun setCreditCardSecCode(creditCardSecCode: String?)
    /**
     * The only setter for billing-address data; address1, address2, city, state and countryCode
     * have no setters of their own here.
     */
    fun setAddress(address: Address)
}
