package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * A ChatItem represents one chat item in the chat history.
 */
interface ChatItem : Parcelable {
    /**
     * Returns the message associated with this ChatItem.
     * @return The message
     */
    val decodedMessage: String

    /**
     * Returns the full name of the provider or consumer who sent the message.
     * @return The provider or consumer name
     */
    val fullName: String

    /**
     * Returns a String indicating the type of message.
     * @return The message type
     */
    val messageType: String?

    /**
     * Ordering number for this entry.
     * @return The ordinal
     */
    val ordinal: Long

    /**
     * Return the UNIX time-stamp for the entry.
     *
     * @return The UNIX time-stamp
     */
    val timeStamp: Long

    /**
     * Returns a String indicating the user type for the message.
     * @return The user type
     */
    val userType: String?

    /**
     * Whether the message was posted by you (the consumer).
     * @return True if the message was posted by you (the consumer), false otherwise
     */
    val isSelf: Boolean
}
