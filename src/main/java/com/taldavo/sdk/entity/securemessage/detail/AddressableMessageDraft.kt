package com.taldavo.sdk.entity.securemessage.detail

interface AddressableMessageDraft : MessageDraft {

    /**
     * Nullable, so a draft may exist without any recipient contact.
     */
    val recipientContact: SecureMessageContact?
}
