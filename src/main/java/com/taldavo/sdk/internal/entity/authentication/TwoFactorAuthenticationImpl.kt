/*
 * Holds the two-factor state returned with an authentication: configuration, required action,
 * trust device token and the last four phone digits, filled from JSON by Gson. Every setter is
 * private, so callers can read these values but not change them.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.taldavo.sdk.entity.authentication.TwoFactorAuthentication
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TwoFactorAuthenticationImpl : AbsHashableEntity(), TwoFactorAuthentication {

    @SerializedName("configuration") @Expose
    override var configuration: String? = null
        private set

    @SerializedName("requiredAction") @Expose
    override var requiredAction: String? = null
        private set

    @SerializedName("twoFactorTrustDeviceToken") @Expose
    override var twoFactorTrustDeviceToken: String? = null
        private set

    @SerializedName("twoFactorAuthPhoneLastFourDigits") @Expose
    override val phoneNumberLastFourDigits: String = ""

    /**
     * The trust device token is left out, so two instances that differ only in that token give
     * equal hashable arrays.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(configuration, requiredAction, phoneNumberLastFourDigits)

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<TwoFactorAuthenticationImpl> =
                AbsParcelableEntity.ParcelableCreator(TwoFactorAuthenticationImpl::class.java)
    }
}
