package com.taldavo.sdk.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.SecureMessage

/**
 * Extends SecureMessage directly, not MailboxMessage, so it cannot fill a Mailbox.
 */
interface MessageDetail : SecureMessage {
    /**
     * Can this message have replies?
     * @return true if this message can have replies
     */
    fun canReply(): Boolean
}
