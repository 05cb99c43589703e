/*
 * Models a lab order read from JSON: its provider, requisition, vendor, order and review dates,
 * test codes and results. The fields have private setters, so their values come from
 * deserialization. getResults uses the order's review date to mark each result on its first call
 * only; a transient flag records that this has happened. Because the flag is transient, Gson skips
 * it, and it starts as false after deserialization.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.visit.LabOrder
import com.taldavo.sdk.entity.visit.ReceivedDated
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Concrete implementation of [AbsHashableEntity] for a [LabOrder]
 */
class LabOrderImpl
constructor() : AbsHashableEntity(), LabOrder {

    @SerializedName("provider")
    @Expose
    var providerImpl: ProviderImpl? = null
        private set

    @SerializedName("requisitionId")
    @Expose
    var requisitionId: String = ""
        private set

    @SerializedName("vendorName")
    @Expose
    var vendorName: String = ""
        private set

    @SerializedName("resolved")
    @Expose
    override var resolved: Boolean = false
        private set

    @SerializedName("orderDate")
    @Expose
    override var orderDate: Date? = null
        private set

    @SerializedName("reviewDate")
    @Expose
    var reviewDate: Date? = null
        private set

    @SerializedName("codes")
    @Expose
    private var codes: List<LabCodeImpl>? = null

    @SerializedName("results")
    @Expose
    private var results: List<LabOrderResultImpl>? = null

    // Set once the results have been marked as reviewed
    @Transient
    private var resultsLoaded: Boolean = false

    // The provider, codes and results are left out. A null date becomes "", so every slot holds a
    // non-null value.
    override fun getHashable(): Array<Any?> =
        arrayOf(requisitionId, resolved, vendorName, orderDate ?: "", reviewDate ?: "")

    // Widens the concrete LabCodeImpl list to List<Any>, and returns null when the JSON had no
    // "codes" key.
    override fun getCodes(): List<Any>? = codes

    override fun getProvider(): Provider? = providerImpl

    // On the first call, sets every result's isReviewed to whether reviewDate is non-null. For
    // example, with a review date present, all three of three results become reviewed. Later calls
    // return the same list without marking it again.
    override fun getResults(): List<ReceivedDated>? {
        if (!resultsLoaded) {
            results?.let {
                for (result in it) {
                    result.isReviewed = reviewDate != null
                }
            }
            // The flag is set even when results is null, so a null list is never checked again.
            resultsLoaded = true
        }
        return results
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(LabOrderImpl::class.java)
    }
}
