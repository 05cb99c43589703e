/*
 * A named health plan that reports whether it has a card image, plus optional payer requirements.
 */
package com.taldavo.sdk.entity.insurance

import com.taldavo.sdk.entity.NamedSDKEntity

interface HealthPlan : NamedSDKEntity {

    fun hasCardImage(): Boolean
    val payerInfo: PayerInfo?
}
