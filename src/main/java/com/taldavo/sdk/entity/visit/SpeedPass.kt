package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration
import com.taldavo.sdk.entity.provider.Provider

/**
 * A speed pass: a quick return visit with a provider seen before, or the first available one.
 */
interface SpeedPass : Parcelable {
    var topicDescription: String?

    fun getFirstAvailableConfiguration(): FirstAvailableConfiguration?

    val previousProvider: Provider

    val selectedProvider: Provider?
}
