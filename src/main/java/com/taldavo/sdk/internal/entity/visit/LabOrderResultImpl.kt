/*
 * Holds one lab result: when it was received, its status and a PDF id, all read from JSON.
 * isReviewed is not tied to a JSON key; LabOrderImpl.getResults fills it in from its order's
 * review date.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.ReceivedDated
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Concrete implementation of [AbsHashableEntity] for a lab order result
 */
class LabOrderResultImpl : AbsHashableEntity(), ReceivedDated {

    @SerializedName("receivedDate")
    @Expose
    override var receivedDate: Date? = null
        private set

    @SerializedName("status")
    @Expose
    var status: String = ""
        private set

    @SerializedName("pdfId")
    @Expose
    var pdfId: Id? = null
        private set

    /**
     * Has no Gson annotations and a public setter, because LabOrderImpl writes it from outside
     * this class.
     */
    var isReviewed: Boolean = false

    /**
     * isReviewed is left out of these values. A null receivedDate or pdfId becomes "".
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(status, receivedDate ?: "", pdfId ?: "")

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(LabOrderResultImpl::class.java)
    }
}
