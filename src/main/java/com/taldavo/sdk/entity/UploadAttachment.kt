package com.taldavo.sdk.entity

import com.taldavo.sdk.entity.visit.Visit

/**
 * An SDK entity that represents a consumer upload for a visit.
 */
interface UploadAttachment : NamedSDKEntity {

    /**
     * @return the document name.
     */
    override val name: String

    /**
     * @return an optional free-text comment
     */
    val comment: String?

    /**
     * @return the assigned file reader for the file.
     */
    val type: String

    /**
     * @return the [Visit] that this UploadAttachment is associated with; null if the UploadAttachment is not associated with a Visit
     */
    val visit: Visit?
}
