/*
 * A biological sex value read from JSON. Its display name is genderText, and its identity for
 * hashing comes from the gender enum value alone.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class BiologicalSexImpl(
        @Expose
        @SerializedName("genderEnum")
        val gender: String = "UNKNOWN",
        @Expose
        @SerializedName("genderText")
        val genderText: String = "",
        @Expose
        @SerializedName("genderSymbol")
        var genderSymbol: String = "") : AbsHashableEntity(), NamedSDKEntity {

    override val name: String
        get() = genderText

    /**
     * Only gender is supplied, so two instances that differ only in text or symbol give the same
     * hashable values.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(gender)
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(BiologicalSexImpl::class.java)
    }

}
