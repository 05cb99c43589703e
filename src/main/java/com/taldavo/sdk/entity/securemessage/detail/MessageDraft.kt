/*
 * An editable secure message draft with a body set from a String or an Editable and read back as
 * text or Spanned. It also carries the recipient name, source attachments, a health-summary flag
 * and one settable attachment.
 */
package com.taldavo.sdk.entity.securemessage.detail

import android.text.Editable
import android.text.Spanned

import com.taldavo.sdk.entity.AttachmentReference
import com.taldavo.sdk.entity.UploadAttachment
import com.taldavo.sdk.entity.securemessage.SecureMessage
import com.taldavo.sdk.exception.AttachmentTooBigException
import com.taldavo.sdk.exception.AttachmentTypeRejectedException
import java.io.IOException

interface MessageDraft : SecureMessage {
    fun getBody(): String?

    fun getBodySpanned(): Spanned?

    fun getRecipientName(): String?

    fun getSourceAttachments(): List<AttachmentReference>?

    fun isAttachHealthSummary(): Boolean

    fun setAttachHealthSummary(attachHealthSummary: Boolean)

    /**
     * Callers must handle rejected-type, too-big and I/O failures, which are declared so Java sees
     * them as checked exceptions.
     */
    @Throws(AttachmentTypeRejectedException::class, AttachmentTooBigException::class, IOException::class)
    fun setAttachment(attachment: UploadAttachment?)

    fun setBody(body: String?)

    fun setBody(body: Editable?)
}
