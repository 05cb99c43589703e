/*
 * Sent mailbox: it backs the base class's message list with a mutable list of sent messages that
 * Gson fills from "messages". It implements the base hooks directly on that list, so mergeFrom and
 * sortMessages change it in place. It carries no extra header fields, so it keeps the base
 * copyFrom.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SentMessagesImpl : MailboxImpl<MailboxMessage, SentMessageImpl>(), SentMessages {

    @Expose
    @SerializedName("messages")
    override val messages: MutableList<SentMessageImpl> = mutableListOf()

    override fun getMutableMessages(): MutableList<SentMessageImpl> {
        return messages
    }

    override fun insertMessage(index: Int, message: SentMessageImpl) {
        messages.add(index, message)
    }

    override fun addMessage(message: SentMessageImpl) {
        messages.add(message)
    }

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<SentMessagesImpl> = AbsParcelableEntity.ParcelableCreator(SentMessagesImpl::class.java)
    }
}
