package com.taldavo.sdk.internal.entity.device

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AbsSDKEntity

/**
 * Implementation of Device's pairing status.
 *
 * @property isDeviceOnline whether or not the device is online.
 * @property devicePairingStatus The pairing status of the user's active device.
 *
 */

class DevicePairingStatusImpl : AbsSDKEntity(), Parcelable {

    /**
     * Both fields are public and mutable, with isDeviceOnline defaulting to false and
     * devicePairingStatus to null until set.
     */
    var isDeviceOnline: Boolean = false
    var devicePairingStatus: String? = null

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(DevicePairingStatusImpl::class.java)
    }
}
