/*
 * Models one sub-category inside a CategoryImpl: a name and a practice count, both read from JSON.
 * CREATOR lets Android rebuild it from a Parcel.
 */
package com.taldavo.sdk.internal.entity.practice

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Sub-category entry of a [CategoryImpl].</p>
 */
internal open class SubCategoryImpl : AbsIdEntity(), Parcelable {

    @SerializedName("name")
    @Expose
    val name: String = ""

    @SerializedName("practiceCount")
    @Expose
    var practiceCount: Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(SubCategoryImpl::class.java)
    }
}
