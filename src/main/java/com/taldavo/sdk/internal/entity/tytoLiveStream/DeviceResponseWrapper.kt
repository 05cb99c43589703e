/*
 * Holds a single nested DevicePairingResponse read from the data key. That field is null when the
 * answer has no data.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Envelope of a pairing answer, {"data": <DevicePairingResponse>}. Callers receive the envelope
 * itself and read the response from it, so it is not a ResponseWrapper.
 */
class DeviceResponseWrapper {

    @Expose
    @SerializedName("data")
    val devicePairingResponse: DevicePairingResponse? = null
}
