/*
 * Leaves the username, password and two-factor trust-device token abstract, so each subclass
 * chooses how to store and name them in JSON. The client key, device token and device name are
 * shared mutable fields that start null until the caller sets them.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The body of an authentication request: the credentials a subclass holds, and which client and
 * device ask.
 */
internal abstract class AbsAuthenticationRequestImpl : AbsParcelableEntity() {

    abstract var twoFactorTrustDeviceToken: String?

    abstract var username: String?

    abstract var password: String?

    @SerializedName("clientKey") @Expose
    var clientKey: String? = null

    @SerializedName("deviceToken") @Expose
    var deviceToken: String? = null

    @SerializedName("deviceName") @Expose
    var deviceName: String? = null
}
