/*
 * A parcelable request that pairs a consumer with a subscription and reports whether eligibility
 * checks are ignored.
 */
package com.taldavo.sdk.entity.insurance

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.Consumer

interface SubscriptionUpdateRequest : Parcelable {
    val consumer: Consumer?
    val subscription: Subscription?
    fun ignoreEligibilityChecks(): Boolean
}
