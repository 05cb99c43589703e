/*
 * Chat history of a visit as parsed from JSON: the chat items plus lastOrdinal, defaulting to an
 * empty list and zero when their keys are missing.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.ChatHistory
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ChatReportImpl : AbsParcelableEntity(), ChatHistory {

    @Expose
    @SerializedName("lastOrdinal")
    override val lastOrdinal: Long = 0
    @Expose
    @SerializedName("chatItems")
    override val chatItems: List<ChatItemImpl> = listOf()

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ChatReportImpl> = AbsParcelableEntity.ParcelableCreator(ChatReportImpl::class.java)
    }
}
