/*
 * Builds a request body that cannot change once made. Callers fill a Builder through chained
 * setters, then build() copies each Builder value into a private val. Changing the Builder
 * afterwards doesn't affect a request already built, and one Builder can build several requests.
 * The fields are private with no getters, so only serialization reads them.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The body of the two-factor calls: which client and device ask, plus what the call needs (the
 * mobile number on setup, the verification code on validation). Unset values are left out.
 */
internal class TwoFactorAuthenticationRequest private constructor(builder: Builder) {

    @SerializedName("clientKey") @Expose
    private val clientKey: String? = builder.clientKey

    @SerializedName("deviceToken") @Expose
    private val deviceToken: String? = builder.deviceToken

    @SerializedName("deviceName") @Expose
    private val deviceName: String? = builder.deviceName

    @SerializedName("mobileNumber") @Expose
    private val mobileNumber: String? = builder.mobileNumber

    @SerializedName("trustDeviceOnSetup") @Expose
    private val trustDeviceOnSetup: Boolean? = builder.trustDeviceOnSetup

    @SerializedName("verificationCode") @Expose
    private val verificationCode: String? = builder.verificationCode

    @SerializedName("trustDevice") @Expose
    private val trustDevice: Boolean? = builder.trustDevice

    /**
     * Each setter returns the Builder itself through apply, so calls chain. Every value starts
     * null, and calling a setter again replaces the value.
     */
    class Builder {
        internal var clientKey: String? = null
        internal var deviceToken: String? = null
        internal var deviceName: String? = null
        internal var mobileNumber: String? = null
        internal var trustDeviceOnSetup: Boolean? = null
        internal var verificationCode: String? = null
        internal var trustDevice: Boolean? = null

        fun clientKey(clientKey: String?) = apply { this.clientKey = clientKey }
        fun deviceToken(deviceToken: String?) = apply { this.deviceToken = deviceToken }
        fun deviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun mobileNumber(mobileNumber: String?) = apply { this.mobileNumber = mobileNumber }
        /**
         * The setter takes a non-null Boolean, so once it is called the flag is true or false.
         * Only a Builder that never called it leaves the flag null; the same holds for
         * trustDevice.
         */
        fun trustDeviceOnSetup(trustDeviceOnSetup: Boolean) = apply { this.trustDeviceOnSetup = trustDeviceOnSetup }
        fun verificationCode(verificationCode: String?) = apply { this.verificationCode = verificationCode }
        fun trustDevice(trustDevice: Boolean) = apply { this.trustDevice = trustDevice }

        /**
         * Passes the whole Builder to the private constructor, whose property initializers read
         * the Builder's values at that moment.
         */
        fun build() = TwoFactorAuthenticationRequest(this)
    }
}
