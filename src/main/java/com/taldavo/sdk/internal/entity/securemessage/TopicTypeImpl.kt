/*
 * Names a secure-message topic type by code and display name, both read from JSON and left as
 * empty strings when absent.
 */
package com.taldavo.sdk.internal.entity.securemessage

import com.taldavo.sdk.entity.securemessage.TopicType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A secure message topic type, shown by its name; a new message is sent with its code.
 */
class TopicTypeImpl : AbsSDKEntity(), TopicType {

    /**
     * Only name comes from TopicType. code belongs to this class alone, so code holding only the
     * interface cannot read it without reaching the implementation.
     */
    @Expose
    @SerializedName("code")
    val code: String = ""

    @Expose
    @SerializedName("name")
    override val name: String = ""

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(TopicTypeImpl::class.java)
    }
}
