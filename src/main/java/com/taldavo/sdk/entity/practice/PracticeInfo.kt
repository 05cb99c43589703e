package com.taldavo.sdk.entity.practice

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.entity.VisitModality

/**
 * A named practice with its visit modalities and images; Practice extends it.
 */
interface PracticeInfo : NamedSDKEntity {
    val visitModalities: Set<VisitModality>?
    val hasCardOverlay: Boolean
    fun hasSmallLogo(): Boolean
    fun getImageUrl(type: String): String?
}
