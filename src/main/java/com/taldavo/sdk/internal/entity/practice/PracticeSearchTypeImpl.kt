/*
 * Pairs a search type code with a display label, both read from JSON. The code is stored as
 * searchType and returned by getType. Unlike the other entities here, it extends AbsSDKEntity
 * rather than AbsIdEntity.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.PracticeSearchType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [PracticeSearchType].</p>
 */
internal class PracticeSearchTypeImpl : AbsSDKEntity(), PracticeSearchType {

    @SerializedName("searchType")
    @Expose
    private val searchType: String = ""

    @SerializedName("label")
    @Expose
    override val label: String = ""

    override fun getType(): String = searchType

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PracticeSearchTypeImpl::class.java)
    }
}
