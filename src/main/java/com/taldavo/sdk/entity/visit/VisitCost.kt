package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * Cost details for a visit, covering coupon state and transfer-driven changes. This value is
 * separate from VisitContext.proposedCouponCode, which may also be set.
 */
interface VisitCost : Parcelable{
    /**
     * The coupon code for this visit
     * @return the coupon code
     */
    val couponCode: String?

    /**
     * get the proposed coupon code for this visit
     * @return the proposed coupon code
     */
    val proposedCouponCode: String?

    /**
     * get whether or not a coupon code can be applied to this visit
     * @return true if the coupon code can be applied to the visit
     */
    fun canApplyCouponCode(): Boolean

    /**
     * get whether the cost has changed since the visit was transferred
     * @return true if the cost has changed
     */
    fun hasCostChangedWithVisitTransfer(): Boolean
}
