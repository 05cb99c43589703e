/*
 * getSubscription returns the same SubscriptionImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl

internal class SubscriptionWrapper : AbsResponseWrapper<SubscriptionImpl>() {

    fun getSubscription() = data
}
