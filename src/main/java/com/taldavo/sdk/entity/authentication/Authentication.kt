package com.taldavo.sdk.entity.authentication

import android.os.Parcelable
import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.entity.consumer.ConsumerInfo

/**
 * An SDK entity that represents the results of authenticating a consumer against the SDK service.
 */
interface Authentication : Parcelable {

    /**
     * @return the two-factor authentication data, if the consumer needs to have two-factor authentication performed.
     */
    val twoFactorAuthentication: TwoFactorAuthentication?

    /**
     * @return the outstanding disclaimer the consumer has to agree to, if any.
     */
    val outstandingDisclaimer: LegalText?
    
    /**
     * @return whether an enrollment for this consumer has not finished yet.
     */
    val needsToCompleteEnrollment: Boolean
    val consumerInfo: ConsumerInfo?
    val isCredentialsSystemGenerated: Boolean
    val isFullyAuthenticated: Boolean
    fun needsToCompleteEnrollment(): Boolean
}
