package com.taldavo.sdk.entity.billing

import android.os.Parcelable

/**
 * An SDK entity that represents a supported credit card type.
 */
interface CreditCardType : Parcelable {
    /**
     * @return the pattern a whole card number of this type matches
     */
    val regex: String?

    /**
     * @return the number of digits of this type's security code
     */
    val cvvLength: Int
}
