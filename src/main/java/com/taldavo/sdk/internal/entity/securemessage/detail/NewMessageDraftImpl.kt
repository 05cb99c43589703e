/*
 * Creates a draft with no source message and the action "New", so nothing is prefilled and the
 * caller chooses the recipient and topic. Setting a topic type casts it to TopicTypeImpl, which
 * throws ClassCastException for any other TopicType implementation.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import android.content.Context
import com.taldavo.sdk.entity.securemessage.TopicType
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl

/**
 * This is the SDK implementation of [NewMessageDraft].
 */
@Suppress("javaSerializerForJvmClassName")
internal class NewMessageDraftImpl(
    context: Context,
    allowedFileTypes: List<String>?,
    maxAttachmentSize: Int
) : AddressableMessageDraftImpl(context, null, "New", allowedFileTypes, maxAttachmentSize), NewMessageDraft {

    override fun setTopicType(topicType: TopicType) {
        super.setTopicType(topicType as TopicTypeImpl)
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(NewMessageDraftImpl::class.java)
    }
}
