package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.provider.Provider

/**
 * Data object for a visit transfer to another provider.
 */
interface VisitTransfer: Parcelable {
    /**
     * Get the provider.
     * @return The provider
     */
    val provider: Provider
    /**
     * Get boolean value to know whether the transfer is quick or not
     * @return boolean true / false value if the transfer is quick or not
     */
    val isQuick: Boolean
}
