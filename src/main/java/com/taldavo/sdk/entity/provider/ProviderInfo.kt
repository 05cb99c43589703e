package com.taldavo.sdk.entity.provider

import com.taldavo.sdk.entity.Account
import com.taldavo.sdk.entity.practice.PracticeInfo

/** Basic information on a provider */
interface ProviderInfo : Account {
    fun getPracticeInfo(): PracticeInfo?
    /**
     * specialty is non-null; visibility is a plain String.
     */
    val specialty: ProviderType
    val visibility: String
    val rating: Int
    val waitingRoomCount: Int
    val sourceId: String?
    val localizedGenderName: String?
    val isNTN: Boolean
    val gender: String
    fun hasImage(): Boolean
    fun getImageUrl(size: String): String?
}
