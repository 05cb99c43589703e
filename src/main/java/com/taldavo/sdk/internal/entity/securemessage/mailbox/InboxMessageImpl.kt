/*
 * Describes one inbox message: it adds an unread flag and the recipient string, read from
 * "isUnread" and "selfRecipient", to the shared mailbox message fields, and reports its type as
 * "Inbox".
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class InboxMessageImpl : MailboxMessageImpl(), InboxMessage {

    /**
     * Declared val with a default, yet Gson writes the field reflectively, so a parsed value
     * replaces false.
     */
    @Expose
    @SerializedName("isUnread")
    val isUnread: Boolean = false
    @Expose
    @SerializedName("selfRecipient")
    val selfRecipient: String = ""
    override val type: String = "Inbox"

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<InboxMessageImpl> = AbsParcelableEntity.ParcelableCreator(InboxMessageImpl::class.java)
    }
}
