/*
 * Adds a comment and a visit to the file data inherited from FileAttachmentImpl. The visit field
 * is transient, so Java serialization and Gson's default exclusion both skip it.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.UploadAttachment
import com.taldavo.sdk.entity.visit.Visit

/**
 * A file the consumer uploads, optionally for a visit and with a comment.
 */
class UploadAttachmentImpl : FileAttachmentImpl(), UploadAttachment {

    override var comment: String? = null

    /**
     * Like the stream, the visit is not parceled.
     */
    @Transient
    override var visit: Visit? = null

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(UploadAttachmentImpl::class.java)
    }
}
