/*
 * Mailbox message for the sent folder: it adds no fields to the shared base and only reports its
 * type as "Sent", with CREATOR as the static field Android's Parcelable mechanism looks up.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity

internal class SentMessageImpl : MailboxMessageImpl(), MailboxMessage {

    override val type: String = "Sent"

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<SentMessageImpl> = AbsParcelableEntity.ParcelableCreator(SentMessageImpl::class.java)
    }
}
