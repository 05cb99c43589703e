/*
 * The detail of a secure message, covering reply ability, attachments and their count, the body as
 * a String or Spanned, the sender, recipients and their names, and whether the thread is open.
 */
package com.taldavo.sdk.entity.securemessage.detail

import android.text.Spanned

import com.taldavo.sdk.entity.Account
import com.taldavo.sdk.entity.AttachmentReference
import com.taldavo.sdk.entity.securemessage.SecureMessage

interface MessageDetail : SecureMessage {
    /**
     * Can this message have replies?
     * @return true if this message can have replies
     */
    fun canReply(): Boolean

    fun getAttachmentCount(): Int

    fun getAttachments(): List<AttachmentReference>?

    fun getBody(): String?

    fun getBodySpanned(): Spanned?

    fun getCanReply(): Boolean

    /**
     * The recipient list and getRecipientsNames are non-null, while getAttachments and getSender
     * may return null.
     */
    fun getRecipients(): List<Account>

    fun getRecipientsNames(): String

    fun getSender(): Account?

    fun isThreadOpen(): Boolean
}
