package com.taldavo.sdk.entity.securemessage.mailbox

/**
 * An Inbox is a [Mailbox] of [InboxMessage]
 */
interface Inbox : Mailbox<InboxMessage>
