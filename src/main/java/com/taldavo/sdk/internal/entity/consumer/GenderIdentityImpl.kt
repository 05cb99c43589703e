/*
 * Holds a gender identity as a key and a display text from the payload, and also exposes the text
 * as name.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.GenderIdentity
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [GenderIdentity].
 */
class GenderIdentityImpl : AbsHashableEntity(), GenderIdentity {
    @SerializedName("genderKey")
    @Expose
    private val genderKey: String = ""

    @SerializedName("genderText")
    @Expose
    private val genderText: String = ""

    /**
     * Reads genderText through its getter, so name and getGenderText always match.
     */
    override val name: String
        get() = getGenderText()

    /**
     * Supplies the key and then the text to AbsHashableEntity, so two identities with the same key
     * but different text give different arrays.
     */
    override fun getHashable(): Array<Any> {
        return arrayOf(genderKey, genderText)
    }

    override fun getGenderKey(): String {
        return genderKey
    }

    override fun getGenderText(): String {
        return genderText
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<GenderIdentityImpl> = AbsParcelableEntity.ParcelableCreator(
            GenderIdentityImpl::class.java
        )
    }
}
