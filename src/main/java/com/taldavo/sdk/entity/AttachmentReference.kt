package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity representing an attachment that has been uploaded to a visit
 */
interface AttachmentReference : Parcelable {

    /**
     * @return the name (title) of the document being attached
     */
    val name: String
}
