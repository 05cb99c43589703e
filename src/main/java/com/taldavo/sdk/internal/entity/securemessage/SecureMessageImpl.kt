/*
 * Holds the fields every secure message shares, which Gson fills from the JSON keys named in the
 * annotations: a date kept as text, the subject, the topic type, and the deleted, last-in-thread
 * and system-notification flags. The interface getters read these fields, and getTimestamp parses
 * the date text into a Long. Equality and hashing use only the inherited id, so hash-based
 * collections treat copies of one message as one entry. Two nested comparators order messages by
 * that parsed date, newest first or oldest first.
 */
package com.taldavo.sdk.internal.entity.securemessage

import com.taldavo.sdk.entity.securemessage.SecureMessage
import com.taldavo.sdk.entity.securemessage.TopicType
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Comparator

/**
 * Internal `SecureMessage` implementation.
 */
@Suppress("javaSerializerForJvmClassName")
internal abstract class SecureMessageImpl : AbsIdEntity(), SecureMessage {

    /**
     * A number kept as text; getTimestamp and both comparators parse it with toLong, so a
     * non-numeric value throws NumberFormatException there.
     */
    @SerializedName("date")
    @Expose
    private var date: String? = null
    val rawDate: String? get() = date

    @SerializedName("subject")
    @Expose
    private var subject: String? = null

    @SerializedName("topicType")
    @Expose
    private var topicType: TopicTypeImpl? = null
    open val topicTypeImpl: TopicTypeImpl? get() = topicType

    @SerializedName("isDeleted")
    @Expose
    private var deleted: Boolean = false
    val isDeleted: Boolean get() = deleted

    override fun getSubject(): String? = subject

    /**
     * Two instances are the same message when their ids are equal; mailbox merges rely on this.
     */
    override fun equals(other: Any?): Boolean = other is SecureMessageImpl && other.id == id

    /**
     * Agrees with equals: a null id hashes to 0, and two instances whose ids are both null compare
     * equal.
     */
    override fun hashCode(): Int = id?.hashCode() ?: 0

    override fun getTimestamp(): Long? = date?.toLong()

    override fun getTopicType(): TopicType? = topicTypeImpl

    override fun isLastMessageInThread(): Boolean = lastMessageInThread

    override fun isSystemNotification(): Boolean = systemNotification

    override fun setSubject(subject: String?) {
        this.subject = subject
    }

    internal open fun setTopicType(internalTopicType: TopicTypeImpl?) {
        topicType = internalTopicType
    }

    /**
     * Compares m2's date with m1's so that newer messages come first. A message that is not a
     * SecureMessageImpl, or has no date, counts as 0 and so sorts last. For example, dates 100 and
     * 200 are ordered 200, 100.
     */
    class ByTimestampDescending : Comparator<SecureMessage> {

        override fun compare(m1: SecureMessage?, m2: SecureMessage?): Int {
            return ((m2 as? SecureMessageImpl)?.rawDate?.toLong() ?: 0L).compareTo(
                ((m1 as? SecureMessageImpl)?.rawDate?.toLong() ?: 0L)
            )
        }
    }

    /**
     * Uses the same key as ByTimestampDescending but with the operands in natural order, so
     * messages without a date sort first.
     */
    class ByTimestampAscending : Comparator<SecureMessage> {

        override fun compare(m1: SecureMessage?, m2: SecureMessage?): Int {
            return ((m1 as? SecureMessageImpl)?.rawDate?.toLong() ?: 0L).compareTo(
                ((m2 as? SecureMessageImpl)?.rawDate?.toLong() ?: 0L)
            )
        }
    }

    @SerializedName("isLastMessageInThread")
    @Expose
    private var lastMessageInThread: Boolean = false

    @SerializedName("isSystemNotification")
    @Expose
    private var systemNotification: Boolean = false
}
