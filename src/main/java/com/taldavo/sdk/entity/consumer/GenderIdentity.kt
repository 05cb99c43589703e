package com.taldavo.sdk.entity.consumer

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * An SDK entity to represent a gender identity in the system
 */
interface GenderIdentity : NamedSDKEntity {
    fun getGenderKey(): String

    fun getGenderText(): String
}
