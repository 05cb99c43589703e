/*
 * Describes a card type read from JSON: a pattern string and the expected CVV length. A missing
 * regex stays null and a missing cvvLength stays 0.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.entity.billing.CreditCardType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreditCardTypeImpl : AbsParcelableEntity(), CreditCardType {

    @Expose
    @SerializedName("regex")
    override val regex: String? = null

    @Expose
    @SerializedName("cvvLength")
    override val cvvLength: Int = 0

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(CreditCardTypeImpl::class.java)
    }
}
