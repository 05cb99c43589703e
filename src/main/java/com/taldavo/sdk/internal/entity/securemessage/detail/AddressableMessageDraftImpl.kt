/*
 * Adds a chosen recipient contact to a message draft and always passes true as the parent's
 * populate flag. Setting the contact also copies its encrypted id and name into the parent's
 * recipient fields. This keeps the values the parent exposes in step with the contact object.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import android.content.Context
import com.taldavo.sdk.entity.securemessage.detail.AddressableMessageDraft
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.SerializedName

@Suppress("javaSerializerForJvmClassName")
internal open class AddressableMessageDraftImpl(
    context: Context,
    sourceMessage: MessageDetailImpl?,
    secureMessageAction: String,
    allowedFileTypes: List<String>?,
    maxAttachmentSize: Int
) : MessageDraftImpl(context, sourceMessage, secureMessageAction, allowedFileTypes, maxAttachmentSize, true), AddressableMessageDraft {

    @SerializedName("recipientContact")
    private var recipientContact: SecureMessageContactImpl? = null

    override fun getRecipientContact(): SecureMessageContact? = recipientContact

    override fun setRecipientContact(recipientContact: SecureMessageContact?) {
        // The cast throws ClassCastException for any SecureMessageContact other than
        // SecureMessageContactImpl; null passes through and clears the recipient.
        applyRecipient(recipientContact as SecureMessageContactImpl?)
    }

    override fun clearRecipientDetails() {
        setRecipientContact(null)
        setRecipientEncryptedId(null)
        setRecipientName(null)
    }

    private fun applyRecipient(recipient: SecureMessageContactImpl?) {
        // Each lookup is null-safe, so a null recipient sets both the encrypted id and the name to
        // null.
        setRecipientEncryptedId(recipient?.entityId?.encryptedId)
        setRecipientName(recipient?.name)
        this.recipientContact = recipient
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AddressableMessageDraftImpl::class.java)
    }
}
