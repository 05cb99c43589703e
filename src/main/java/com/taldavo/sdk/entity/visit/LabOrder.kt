package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.provider.Provider
import java.util.Date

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

    val orderDate: Date?

    fun getCodes(): List<Any>?

    fun getProvider(): Provider?

    fun getResults(): List<ReceivedDated>?
}
