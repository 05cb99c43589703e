/*
 * Represents a JSON category: a title plus its SubCategoryImpl entries, which are exposed through
 * Category as a list of plain objects.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.Category
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [Category].</p>
 */
open class CategoryImpl : AbsIdEntity(), Category {

    @SerializedName("title")
    @Expose
    val title: String = ""

    @SerializedName("subCategories")
    @Expose
    private var subCategories: List<SubCategoryImpl> = listOf()

    /**
     * Returns the list the field holds, typed as List<Any>, so callers need a cast to reach
     * SubCategoryImpl members.
     */
    override fun getSubCategories(): List<Any> = subCategories

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(CategoryImpl::class.java)
    }
}
