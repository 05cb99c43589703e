package com.taldavo.sdk.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.TopicType

/**
 * A new message draft, which also carries its topic type.
 */
interface NewMessageDraft : AddressableMessageDraft {
    fun setTopicType(topicType: TopicType)
}
