/*
 * Holds the outcome of an insurance eligibility request: the request id, whether a check is
 * required and an optional error annotation, all read from JSON.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.SourceOnlyAnnotation
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open so other response types can build on it.
 */
open class EligibilityResponse : AbsSDKEntity() {

    @Expose
    @SerializedName("eligibilityRequestId")
    var requestId: String? = null
        private set

    @Expose
    @SerializedName("eligibilityCheckRequired")
    private var eligibilityCheckRequired: Boolean = false

    @Expose
    @SerializedName("eligibilityError")
    private var eligibilityError: SourceOnlyAnnotation? = null

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(EligibilityResponse::class.java)
    }
}
