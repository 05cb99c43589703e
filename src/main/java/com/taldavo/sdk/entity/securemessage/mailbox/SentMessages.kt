package com.taldavo.sdk.entity.securemessage.mailbox

/**
 * A Sent message store is a [Mailbox] of [MailboxMessage]
 */
interface SentMessages : Mailbox<MailboxMessage>
