package com.taldavo.sdk.entity.securemessage.mailbox

/**
 * A message that can be stored in an [Inbox]
 */
interface InboxMessage : MailboxMessage
