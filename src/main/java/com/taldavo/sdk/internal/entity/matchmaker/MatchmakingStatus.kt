/*
 * Read-only status filled from JSON. The provider arrives as a full ProviderImpl, status is a
 * nullable string, and isRequiresConfirmation stays false when the key is missing.
 */
package com.taldavo.sdk.internal.entity.matchmaker

import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The state of a matchmaking search: its status, the provider found so far, and whether the
 * consumer must confirm that provider.
 */
internal class MatchmakingStatus {

    @Expose
    @SerializedName("status")
    val status: String? = null

    @Expose
    @SerializedName("provider")
    val provider: ProviderImpl? = null

    @Expose
    @SerializedName("requiresConfirmation")
    val isRequiresConfirmation: Boolean = false
}
