/*
 * A message draft whose recipient contact can be read, set, or reset through
 * clearRecipientDetails.
 */
package com.taldavo.sdk.entity.securemessage.detail

interface AddressableMessageDraft : MessageDraft {

    fun getRecipientContact(): SecureMessageContact?

    fun setRecipientContact(recipientContact: SecureMessageContact?)

    fun clearRecipientDetails()
}
