/*
 * Holds an inbox mailbox as Gson reads it from JSON: an unread count plus the list of inbox
 * messages. The base class's sort and merge logic edits that list through the three hooks below.
 * copyFrom extends the base copy so that a merge also carries the unread count over.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.Inbox
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class InboxImpl : MailboxImpl<InboxMessage, InboxMessageImpl>(), Inbox {

    /**
     * The setter is private, so besides Gson's reflective write only copyFrom changes this value.
     */
    @Expose
    @SerializedName("unread")
    var unread = 0L
        @JvmName("getUnread") get
        private set
    @Expose
    @SerializedName("messages")
    override val messages: MutableList<InboxMessageImpl> = mutableListOf()

    override fun getMutableMessages(): MutableList<InboxMessageImpl> {
        return messages
    }

    override fun insertMessage(index: Int, message: InboxMessageImpl) {
        messages.add(index, message)
    }

    override fun addMessage(message: InboxMessageImpl) {
        messages.add(message)
    }

    /**
     * Precondition: the argument must be an InboxImpl. Any other subtype throws ClassCastException
     * after timestamp and total have already been copied by the base call.
     */
    override fun copyFrom(otherMessages: MailboxImpl<InboxMessage, InboxMessageImpl>) {
        super.copyFrom(otherMessages)
        this.unread = (otherMessages as InboxImpl).unread
    }

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<InboxImpl> = AbsParcelableEntity.ParcelableCreator(InboxImpl::class.java)
    }
}
