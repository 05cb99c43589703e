/*
 * Builds the request for updating a consumer's insurance subscription, pairing the consumer with a
 * subscription to fill in and an optional visit context. Each constructor fixes whether
 * eligibility checks are skipped, and the subscription is created on first access so callers can
 * fill it through its setters.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.insurance.Subscription
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest
import com.taldavo.sdk.entity.visit.VisitContext
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionUpdateRequestImpl : AbsParcelableEntity, SubscriptionUpdateRequest {

    @Expose
    @SerializedName("consumer")
    override val consumer: Consumer?

    @Expose
    @SerializedName("subscription")
    private var subscriptionValue: Subscription? = null
    var ignoreEligibilityChecks: Boolean = false

    @Expose
    @SerializedName("visitContext")
    var visitContext: VisitContext? = null
        private set

    // created lazily on first access
    override val subscription: Subscription?
        get() {
            // After the first read this never returns null, because the new SubscriptionImpl is
            // kept and returned on every later call.
            if (subscriptionValue == null) {
                subscriptionValue = SubscriptionImpl()
            }
            return subscriptionValue
        }

    /**
     * The visit-context form always skips eligibility checks.
     */
    internal constructor(consumer: Consumer?, visitContext: VisitContext?) {
        this.consumer = consumer
        this.visitContext = visitContext
        ignoreEligibilityChecks = true
    }

    /**
     * Leaves visitContext null and takes the skip flag from the caller.
     */
    internal constructor(consumer: Consumer, ignoreEligibilityChecks: Boolean) {
        this.consumer = consumer
        this.ignoreEligibilityChecks = ignoreEligibilityChecks
    }

    override fun ignoreEligibilityChecks(): Boolean {
        return ignoreEligibilityChecks
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SubscriptionUpdateRequestImpl::class.java)
    }
}
