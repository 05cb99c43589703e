/*
 * A practice that adds available-now, scheduling, scheduled-payment and
 * first-available-configuration flags, plus an optional address, to PracticeInfo.
 */
package com.taldavo.sdk.entity.practice

import com.taldavo.sdk.entity.Address

/** Basic information on a practice */
interface Practice : PracticeInfo {
    val isShowAvailableNow: Boolean
    val isShowScheduling: Boolean
    val isPaymentRequiredForScheduledVisits: Boolean
    val hasFirstAvailableConfigurations: Boolean
    fun getAddress(): Address?
}
