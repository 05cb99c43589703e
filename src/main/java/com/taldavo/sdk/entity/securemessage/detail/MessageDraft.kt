package com.taldavo.sdk.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.SecureMessage

/**
 * Not a MailboxMessage, so drafts cannot be the element type of a Mailbox.
 */
interface MessageDraft : SecureMessage
