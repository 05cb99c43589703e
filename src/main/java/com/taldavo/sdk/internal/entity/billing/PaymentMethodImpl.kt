/*
 * Describes a stored payment method read from JSON by Gson: expiry, expired flag, billing name,
 * card type, last digits and billing address, with the id inherited from AbsIdEntity. No code here
 * sets these properties past their defaults.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.billing.PaymentMethod
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class PaymentMethodImpl : AbsIdEntity(), PaymentMethod {

    @SerializedName("expired") @Expose
    override val isExpired: Boolean = false

    @SerializedName("expirationMonth") @Expose
    override val expirationMonth: Int = 0

    @SerializedName("expirationYear") @Expose
    override val expirationYear: Int = 0

    @SerializedName("billingName") @Expose
    override val billingName: String = ""

    @SerializedName("billingAddress") @Expose
    open val billingAddressImpl: AddressImpl = AddressImpl()

    @SerializedName("type") @Expose
    override val type: String = ""

    @SerializedName("lastDigits") @Expose
    override val lastDigits: String = ""

    /**
     * Returns the open billingAddressImpl as the interface type, so a subclass override of that
     * property also changes what billingAddress returns.
     */
    override val billingAddress: Address
        get() = billingAddressImpl

    companion object {

        @JvmField val CREATOR = AbsParcelableEntity.ParcelableCreator(PaymentMethodImpl::class.java)
    }


}
