package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The LabOrder interface contains data for a lab order.
 */
interface LabOrder : Parcelable {

    /**
     * Get the resolution status of this order.
     *
     * @return `true` if the order is resolved, otherwise `false`
     */
    val resolved: Boolean
}
