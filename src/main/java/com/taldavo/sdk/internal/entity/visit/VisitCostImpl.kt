/*
 * Holds the cost details of a visit as read from JSON: copay, waiver and zero-cost flags, coupon
 * state, deferred-billing texts and eligibility results. The raw eligibility error code stays
 * private. eligibilityRequestError maps it to a smaller set of reasons, and eligibilityError wraps
 * that reason together with the server's suggestion in an SDKErrorImpl. Several getters expose the
 * same private value under other names for different callers.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.EntityMarker
import com.taldavo.sdk.entity.SDKError
import com.taldavo.sdk.entity.visit.VisitCost
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.SDKErrorImpl
import com.taldavo.sdk.internal.entity.SDKResponseSuggestionImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Default implementation of the [VisitCost] interface.
 */
class VisitCostImpl : AbsSDKEntity(), VisitCost {

    @SerializedName("totalCostWaived")
    @Expose
    private var totalCostWaived: Boolean= false
    @SerializedName("expectedMemberCopayCost")
    @Expose
    private var expectedMemberCopayCost: Double = 0.0
    @SerializedName("couponCode")
    @Expose
    override val couponCode: String? = null
    @SerializedName("proposedCouponCode")
    @Expose
    override val proposedCouponCode: String? = null
    @SerializedName("extensionCost")
    @Expose
    var extensionCost: Double = 0.0
       private set
    @SerializedName("eligibilityRequestStatus")
    @Expose
    var eligibilityRequestStatus: String? = null
        private set
    @SerializedName("eligibilityRequestError")
    @Expose
    private var eligibilityRequestErrorCode: String? = null
    @SerializedName("eligibilityExceptionReason")
    @Expose
    var eligibilityExceptionReason: String? = null
        private set
    @SerializedName("eligibilityRequestErrorSuggestion")
    @Expose
    private var eligibilityRequestErrorSuggestionImpl: SDKResponseSuggestionImpl? = null
    @SerializedName("costCalculationStatus")
    @Expose
    var costCalculationStatus: String? = null
        private set
    @SerializedName("deferredBillingInEffect")
    @Expose
    var isDeferredBillingInEffect: Boolean = false
        private set
    @SerializedName("deferredBillingText")
    @Expose
    var deferredBillingText: String? = null
        private set
    @SerializedName("zeroCostVisit")
    @Expose
    private var zeroCostVisit: Boolean = false
    @SerializedName("hasCostChangedWithVisitTransfer")
    @Expose
    private var hasCostChangedWithVisitTransfer: Boolean = false
    @SerializedName("canApplyCouponCode")
    @Expose
    private var canApplyCouponCodeFlag: Boolean = false
    /**
     * Both this property and canApplyCouponCode() return the server's canApplyCouponCode flag
     * unchanged.
     */
    val isCouponCodeApplicable: Boolean
        get() = canApplyCouponCodeFlag

    @SerializedName("deferredBillingWrapUpText")
    @Expose
    var deferredBillingWrapUpText: String? = null
        private set

    @SerializedName("paymentMessage")
    @Expose
    var paymentMessage: String? = null
        private set
    override fun canApplyCouponCode() = isCouponCodeApplicable

    override fun hasCostChangedWithVisitTransfer() = hasCostChangedWithVisitTransfer

    val eligibilityErrorSuggestion: SDKResponseSuggestionImpl?
        get() = eligibilityRequestErrorSuggestionImpl

    /**
     * Returns null when there is no eligibility error code. Otherwise it builds a new SDKErrorImpl
     * on each read, carrying the mapped reason and the stored suggestion.
     */
    val eligibilityError: SDKError?
        get() {
            // Copying to a local runs the mapping getter once and lets the null check smart-cast
            // the value.
            val eligibilityRequestError = eligibilityRequestError
            return if(eligibilityRequestError == null) null else SDKErrorImpl().apply { setSDKErrorReason(eligibilityRequestError); setResponseSuggestion(eligibilityErrorSuggestion) }
        }
    /**
     * Maps raw server codes to reasons. For example, "INACCURATE_DEPENDENT_SUBSCRIBER_INFO"
     * becomes "VALIDATION_BAD_ELIG_INFO", "CONNECTION_TIMEOUT" passes through as is, and any other
     * non-null code becomes "VALIDATION_ELIG_EXCEPTION".
     */
    val eligibilityRequestError: String?
        get() = when (eligibilityRequestErrorCode) {
            null -> null
            "INACCURATE_PRIMARY_SUBSCRIBER_INFO", "INACCURATE_DEPENDENT_SUBSCRIBER_INFO" -> "VALIDATION_BAD_ELIG_INFO"
            "CONNECTION_TIMEOUT"->"CONNECTION_TIMEOUT"
            else -> "VALIDATION_ELIG_EXCEPTION"
        }
    /**
     * Returns the member copay under a consumer-facing name, defaulting to 0.0 when absent from
     * the JSON.
     */
    val expectedConsumerCopayCost: Double
        get() = expectedMemberCopayCost

    /**
     * Read straight from the server's zeroCostVisit flag and not computed from the copay amount.
     */
    val isFree: Boolean
        get() = zeroCostVisit

    /**
     * Returns the same suggestion as eligibilityErrorSuggestion, typed as EntityMarker.
     */
    val eligibilityRequestErrorSuggestion: EntityMarker?
        get() = eligibilityErrorSuggestion

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitCostImpl::class.java)
    }
}
