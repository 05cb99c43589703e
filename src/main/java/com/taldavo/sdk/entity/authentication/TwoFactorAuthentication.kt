package com.taldavo.sdk.entity.authentication

import android.os.Parcelable

/**
 * An SDK entity that represents two-factor authentication metadata, needed when logging in.
 */
interface TwoFactorAuthentication : Parcelable {

    /**
     * @return the two-factor trust token to be used for authentication, null if not returned
     */
    val twoFactorTrustDeviceToken: String?

    /**
     * @return the phone number's last four digits to be used for two-factor authentication.
     */
    val phoneNumberLastFourDigits: String

    /**
     * @return the required action. This could be requesting a code, authenticating the code, trusting the device, etc.
     */
    val requiredAction: String?
    val configuration: String?
}
