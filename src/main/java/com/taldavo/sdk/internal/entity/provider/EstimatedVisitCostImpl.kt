/*
 * Gson-mapped estimate of what a visit costs, holding raw and display-formatted amounts for the
 * visit and for an extension, a currency code and a deferred billing flag. Its identity comes from
 * the values listed in getHashable, and it is Parcelable through the shared creator.
 */
package com.taldavo.sdk.internal.entity.provider

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class EstimatedVisitCostImpl : AbsHashableEntity(), Parcelable {

    @Expose
    @SerializedName("cost")
    var cost: Double = 0.0

    @Expose
    @SerializedName("extensionCost")
    var extensionCost: Double = 0.0

    @Expose
    @SerializedName("formattedCost")
    val formattedCost = ""

    @Expose
    @SerializedName("formattedExtensionCost")
    val formattedExtensionCost = ""

    @Expose
    @SerializedName("currencyCode")
    val currencyCode = ""

    @Expose
    @SerializedName("deferredBillingSupported")
    var isDeferredBillingSupported: Boolean = false

    /**
     * Values handed to the hashable base class; the deferred billing flag is left out, so two
     * estimates that differ only in that flag give the same array.
     */
    override fun getHashable(): Array<Any> =
        arrayOf(cost, formattedCost, extensionCost, formattedExtensionCost, currencyCode)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(EstimatedVisitCostImpl::class.java)
    }
}
