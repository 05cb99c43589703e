package com.taldavo.sdk.entity.visit

/**
 * Not Parcelable, unlike the ChatItem entries it holds in chatItems.
 */
interface ChatHistory {
    /**
     * The ordinal number of the last chat entry in the collection.
     * @return The last ordinal
     */
    val lastOrdinal: Long

    /**
     * Returns the chat items.
     * @return The chat items.
     */
    val chatItems: List<com.taldavo.sdk.entity.visit.ChatItem>

}
