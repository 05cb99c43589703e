/*
 * Holds a stored document's name, description, attachment reference, source id and upload time as
 * parsed from the payload, on top of AbsIdEntity. Only getUploadDate converts anything: it turns
 * the stored millisecond string into a Date.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.DocumentRecord
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Implementation of [DocumentRecord].
 */
class DocumentRecordImpl : AbsIdEntity(), DocumentRecord {
    @SerializedName("name")
    @Expose
    override val name: String = ""

    @SerializedName("description")
    @Expose
    private var description: String? = null

    @SerializedName("attachment")
    @Expose
    var attachment: AttachmentReferenceImpl? = null
        private set

    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null

    /**
     * Epoch milliseconds, kept as a decimal string.
     */
    @SerializedName("uploadDate")
    @Expose
    private var uploadDateMillis: String? = null

    override fun getDescription(): String? {
        return description
    }

    override fun getSourceId(): String? {
        return sourceId
    }

    override fun getUploadDate(): Date? {
        // A null field gives a null Date. Otherwise toLong parses the string, and a non-numeric
        // string throws NumberFormatException. For example, "1000" gives a Date one second after
        // the epoch.
        return uploadDateMillis?.toLong()?.let { uploadDateMillis -> Date(uploadDateMillis) }
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<DocumentRecordImpl> = AbsParcelableEntity.ParcelableCreator(
            DocumentRecordImpl::class.java
        )
    }
}
