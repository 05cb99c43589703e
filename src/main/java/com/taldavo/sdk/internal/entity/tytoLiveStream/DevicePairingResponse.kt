/*
 * Read-only answer filled from JSON. A response carries either the code with its URL or the
 * status, so every string field is nullable, and isDeviceOnline is false when its key is absent.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer about device pairing: a pairing code with the server the device must reach,
 * or the pairing status ("PAIRED", "PREVIOUSLY_PAIRED", ...) and whether the device is online.
 */
class DevicePairingResponse {

    @Expose
    @SerializedName("pairingCode")
    val pairingCode: String? = null

    @Expose
    @SerializedName("applicationServerUrl")
    val applicationServerUrl: String? = null

    @Expose
    @SerializedName("devicePairingStatus")
    val devicePairingStatus: String? = null

    @Expose
    @SerializedName("deviceOnline")
    val isDeviceOnline: Boolean = false
}
