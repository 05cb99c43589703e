/*
 * A reference to an attachment, filled from JSON by Gson. The class has a no-argument constructor,
 * so a missing key keeps its default: 0 for size, an empty string for name and type, and null for
 * sourceId.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.AttachmentReference
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AttachmentReferenceImpl : AbsIdEntity(), AttachmentReference {
    @Expose
    @SerializedName("size")
    val size: Long = 0

    @Expose
    @SerializedName("sourceId")
    private val sourceId: Id? = null

    @Expose
    @SerializedName("name")
    override val name: String = ""

    @Expose
    @SerializedName("type")
    val type: String = ""

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(AttachmentReferenceImpl::class.java)
    }
}
