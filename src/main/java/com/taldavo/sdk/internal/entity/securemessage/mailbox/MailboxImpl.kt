/*
 * Base for mailbox entities parsed by Gson: it keeps the mailbox timestamp as a string plus the
 * total, and sorts or merges a message list that each subclass owns. Subclasses supply the list
 * and the hooks to read, insert and append, so mergeFrom can edit it without knowing the concrete
 * message type. A merge copies the header fields through copyFrom, walks the incoming messages,
 * then re-sorts by timestamp in the direction chosen by sortOrder.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import androidx.annotation.VisibleForTesting
import com.taldavo.sdk.entity.securemessage.mailbox.Mailbox
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Collections

internal abstract class MailboxImpl<T : MailboxMessage, M : MailboxMessageImpl> : AbsSDKEntity(), Mailbox<T> {

    /**
     * lateinit: getTimestamp throws UninitializedPropertyAccessException if neither Gson nor
     * copyFrom has set it, and toLong throws NumberFormatException on a non-numeric value.
     */
    @Expose
    @SerializedName("timestamp")
    protected lateinit var timestampString: String
        @VisibleForTesting set
    @Expose
    @SerializedName("total")
    var total: Long = 0 @VisibleForTesting set
    /**
     * Only the exact value "asc" sorts ascending; any other value sorts descending.
     */
    open val sortOrder: String = "asc"

    abstract override val messages: List<T>

    override fun getTimestamp(): Long = timestampString.toLong()

    @Suppress("UNCHECKED_CAST")
    @JvmName("prepare")
    fun sortMessages() {
        val sorter = if (sortOrder == "asc") {
            SecureMessageImpl.ByTimestampAscending()
        } else {
            SecureMessageImpl.ByTimestampDescending()
        }
        sorter.let {
            Collections.sort(messages as MutableList<T>, it as Comparator<in T>)
        }
    }

    protected abstract fun getMutableMessages(): MutableList<M>

    protected abstract fun insertMessage(index: Int, message: M)

    protected abstract fun addMessage(message: M)

    // Messages already present are replaced in place; deleted ones are dropped.
    @JvmName("merge")
    fun mergeFrom(impl: MailboxImpl<T, M>?) {
        // A null argument leaves this mailbox untouched and skips the re-sort.
        impl?.also { other ->
            copyFrom(other)
            other.getMutableMessages().forEach { m ->
                if (getMutableMessages().contains(m)) {
                    getMutableMessages().indexOf(m).also { i ->
                        getMutableMessages().removeAt(i)
                        // A deleted incoming message that matches still removes the local copy, so
                        // deletions shrink the list.
                        if (!m.isDeleted) {
                            insertMessage(i, m)
                        }
                    }
                } else {
                    // New deleted messages are ignored; new live ones are appended at the end,
                    // which the final sort then places by timestamp.
                    if (!m.isDeleted) {
                        addMessage(m)
                    }
                }
            }
            sortMessages()
        }
    }

    /**
     * Copies only timestamp and total; messages are handled by mergeFrom, and subclasses override
     * this to copy their own header fields.
     */
    open fun copyFrom(otherMessages: MailboxImpl<T, M>) {
        timestampString = otherMessages.timestampString
        total = otherMessages.total
    }
}
