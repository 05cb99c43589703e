package com.taldavo.sdk.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.SecureMessage

/**
 * A message that can be stored in a [Mailbox]
 */
interface MailboxMessage : SecureMessage {
    fun hasAttachment(): Boolean
}
