/*
 * Mutable body with one field, consumerId, which starts null until the caller sets it.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for a pairing code for the consumer with this encrypted id.
 */
class DevicePairingCodeRequest {

    @Expose
    @SerializedName("consumerId")
    var consumerId: String? = null
}
