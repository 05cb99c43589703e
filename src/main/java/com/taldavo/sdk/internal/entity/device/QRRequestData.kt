/*
 * Mutable holder whose JSON keys match the property names. All five values are strings and start
 * null, so requestTime is a plain string too and its format is up to whoever sets it.
 */
package com.taldavo.sdk.internal.entity.device

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a device reads from the pairing QR code: the network to join, when the code was made, and
 * the pairing info.
 */
class QRRequestData {

    @SerializedName("networkSsid") @Expose
    var networkSsid: String? = null

    @SerializedName("networkPassword") @Expose
    var networkPassword: String? = null

    @SerializedName("encodedSsid") @Expose
    var encodedSsid: String? = null

    @SerializedName("requestTime") @Expose
    var requestTime: String? = null

    @SerializedName("pairingInfo") @Expose
    var pairingInfo: String? = null
}
