/*
 * A parcelable secure message with a settable subject, a nullable Long timestamp, an optional
 * topic type, and last-in-thread and system-notification flags.
 */
package com.taldavo.sdk.entity.securemessage

import android.os.Parcelable

interface SecureMessage : Parcelable {
    fun getSubject(): String?

    fun setSubject(subject: String?)

    fun getTimestamp(): Long?

    fun getTopicType(): TopicType?

    fun isLastMessageInThread(): Boolean

    fun isSystemNotification(): Boolean
}
