/*
 * Mutable search criteria whose three fields all start null until the caller sets them. Provider
 * types are held as a Set, so each type appears at most once.
 */
package com.taldavo.sdk.internal.entity.matchmaker

import com.taldavo.sdk.entity.provider.ProviderType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a matchmaking search asks for: the specialty, and optionally a practice and provider types.
 * The status poll sends the same values again.
 */
class MatchmakerRequest {

    @Expose
    @SerializedName("practiceId")
    var practiceId: String? = null

    /** Without a wildcard in the field's type, so that Gson writes each type's key and name (not {}). */
    @Expose
    @SerializedName("providerTypes")
    var providerTypes: Set<@JvmSuppressWildcards ProviderType>? = null

    /**
     * Uses the same JSON key, onDemandSpecialtyId, that VisitRequest uses.
     */
    @Expose
    @SerializedName("onDemandSpecialtyId")
    var onDemandSpecialtyId: String? = null
}
