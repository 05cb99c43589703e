/*
 * Shared fields of a mailbox message on top of the secure message base: reply and attachment
 * flags, a body preview, the sender name, and the recipients Gson reads from
 * "nonMemberRecipients". Each subclass names its type.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal abstract class MailboxMessageImpl : SecureMessageImpl(), MailboxMessage {

    @Expose
    @SerializedName("isReplied")
    val isReplied: Boolean = false
    @Expose
    @SerializedName("hasAttachment")
    val hasAttachment: Boolean = false
    @Expose
    @SerializedName("bodyPreview")
    val bodyPreview: String = ""
    @Expose
    @SerializedName("senderName")
    val senderName: String = ""
    @Expose
    @SerializedName("nonMemberRecipients")
    val recipients: List<String> = listOf()
    /**
     * Rebuilt on every access. Example: ["a", "b"] gives "a, b", and an empty list gives an empty
     * string.
     */
    val recipientsNames: String
        get() = recipients.joinToString(", ")

    abstract val type: String

    override fun hasAttachment(): Boolean = hasAttachment
}
