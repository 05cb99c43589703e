/*
 * A parcelable mailbox holding a non-null message list and a Long timestamp.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

import android.os.Parcelable

interface Mailbox<T : MailboxMessage> : Parcelable {
    val messages: List<T>
    fun getTimestamp(): Long
}
