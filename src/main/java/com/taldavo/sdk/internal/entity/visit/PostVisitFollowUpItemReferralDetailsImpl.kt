/*
 * Holds the destination of a referral: facility name, provider name, phone and address, all read
 * from JSON. The address is stored as AddressImpl and returned through the Address interface.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItemReferralDetails
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsHashableEntity] for a [PostVisitFollowUpItemReferralDetails]
 */
class PostVisitFollowUpItemReferralDetailsImpl : AbsHashableEntity(), PostVisitFollowUpItemReferralDetails {

    @SerializedName("facilityName")
    @Expose
    override var facilityName: String? = null
        private set

    @SerializedName("providerName")
    @Expose
    override var providerName: String? = null
        private set

    @SerializedName("phone")
    @Expose
    override var phone: String? = null
        private set

    @SerializedName("address")
    @Expose
    var addressImpl: AddressImpl? = null
        private set

    /**
     * The same object as addressImpl, typed as the interface.
     */
    override val address: Address?
        get() = addressImpl

    /**
     * The order is facility, provider, phone, then the address object itself; null values stay
     * null in the array.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(facilityName, providerName, phone, addressImpl)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PostVisitFollowUpItemReferralDetailsImpl::class.java)
    }
}
