/*
 * Extends the basic practice info with contact details, opening hours, a welcome message, a rank,
 * a source id, and flags for available-now display, scheduling and payment for scheduled visits.
 * Every field here is read from JSON under the key shown, and the address is exposed through the
 * Address interface.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [Practice].</p>
 */
open class PracticeImpl : PracticeInfoImpl(), Practice {

    @SerializedName("address")
    @Expose
    val addressImpl: AddressImpl? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("formattedPhone")
    @Expose
    var formattedPhone: String? = null

    @SerializedName("fax")
    @Expose
    var fax: String? = null

    @SerializedName("hours")
    @Expose
    var hours: String? = null

    @SerializedName("welcomeMessage")
    @Expose
    var welcomeMessage: String? = null

    @SerializedName("showAvailableNow")
    @Expose
    override var isShowAvailableNow: Boolean = false

    @SerializedName("showScheduling")
    @Expose
    override var isShowScheduling: Boolean = false

    @SerializedName("paymentRequiredForScheduledVisits")
    @Expose
    override var isPaymentRequiredForScheduledVisits: Boolean = false

    /**
     * Text that goes with isPaymentRequiredForScheduledVisits. It stays null when the JSON omits
     * it.
     */
    @SerializedName("paymentRequiredForScheduledVisitsText")
    @Expose
    var paymentRequiredForScheduledVisitsText: String? = null

    @SerializedName("rank")
    @Expose
    var rank: Int = 0

    @SerializedName("sourceId")
    @Expose
    var sourceId: String? = null

    /**
     * Read from the hasOnDemandSpecialties key, so the JSON name differs from the property name.
     * Changing the key string breaks this mapping.
     */
    @SerializedName("hasOnDemandSpecialties")
    @Expose
    override var hasFirstAvailableConfigurations: Boolean = false

    override fun getAddress(): Address? = addressImpl

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PracticeImpl::class.java)
    }
}
