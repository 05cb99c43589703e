/*
 * Carries the username, password and optional two-factor trust device token sent for a sign-in,
 * serialized under the mapped JSON names. The only constructor takes the credentials, so the trust
 * device token starts null and must be set afterwards through its public setter.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.taldavo.sdk.entity.authentication.AuthenticationMarker
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AuthenticationRequestImpl : AbsAuthenticationRequestImpl, AuthenticationMarker {

    @SerializedName("twoFactorTrustDeviceToken") @Expose
    override var twoFactorTrustDeviceToken: String? = null

    @SerializedName("username") @Expose
    override var username: String? = null

    @SerializedName("password") @Expose
    override var password: String? = null

    constructor(username: String?, password: String?) {
        this@AuthenticationRequestImpl.username = username
        this@AuthenticationRequestImpl.password = password
    }

    companion object {

        @JvmField val CREATOR = AbsParcelableEntity.ParcelableCreator(AuthenticationRequestImpl::class.java)
    }

}
