/*
 * getEligibilityCheck returns the same EligibilityCheck that unwrap gives, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck

internal class EligibilityCheckWrapper : AbsResponseWrapper<EligibilityCheck>() {

    fun getEligibilityCheck() = data
}
