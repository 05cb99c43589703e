package com.taldavo.sdk.entity.securemessage

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * The topic type of a secure message, one of those the initialization lists.
 */
interface TopicType : NamedSDKEntity
