/*
 * Describes one visit modality by a single type string read from JSON. When the key is missing,
 * the type stays at its empty-string default.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.VisitModality
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitModalityImpl : AbsHashableEntity(), VisitModality {

    @Expose
    @SerializedName("modalityType")
    override val modalityType: String = ""

    /**
     * Only modalityType goes into the array, so two instances with the same type string give equal
     * arrays whatever else they hold.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(modalityType)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitModalityImpl::class.java)
    }
}
