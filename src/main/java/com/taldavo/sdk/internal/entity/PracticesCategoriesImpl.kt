/*
 * Pairs the practice and category lists from one JSON response. When a key is absent, its list
 * stays empty.
 */
package com.taldavo.sdk.internal.entity

import android.os.Parcelable

import com.taldavo.sdk.internal.entity.practice.CategoryImpl
import com.taldavo.sdk.internal.entity.practice.PracticeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticesCategoriesImpl : AbsHashableEntity(), Parcelable {

    @Expose
    @SerializedName("practices")
    val practices: List<PracticeImpl> = emptyList()

    @Expose
    @SerializedName("categories")
    val categories: List<CategoryImpl> = emptyList()

    /**
     * Categories come first, then practices; this fixed order defines the hashable array.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(categories, practices)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PracticesCategoriesImpl::class.java)
    }
}
