/*
 * Holds the result of a sign-in as read by Gson from the JSON names given in the annotations, and
 * serves it through the Authentication interface. Each public property reads a private or
 * annotated field, and no code here sets those fields past their defaults. consumerInfo reaches
 * the member field through the open authenticatedConsumerInfo getter.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.taldavo.sdk.entity.authentication.Authentication
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class AuthenticationImpl : AbsHashableEntity(), Authentication {

    override val consumerInfo: ConsumerInfo?
        get() = authenticatedConsumerInfo

    /**
     * Open so a subclass can supply the consumer from elsewhere; consumerInfo and getHashable both
     * read through this getter rather than the field.
     */
    open val authenticatedConsumerInfo: ConsumerInfoImpl?
        get() = member

    /**
     * Only the consumer goes into the hashable array, so two results with the same member but
     * different flags give equal arrays.
     */
    override fun getHashable(): Array<Any?>? =
        arrayOf(authenticatedConsumerInfo)

    override val needsToCompleteEnrollment: Boolean
        get() = partiallySdkEnrolled

    override val isCredentialsSystemGenerated: Boolean
        get() = credentialsSystemGenerated

    override val isFullyAuthenticated: Boolean
        get() = fullyAuthenticated

    @SerializedName("partiallySdkEnrolled") @Expose
    private var partiallySdkEnrolled: Boolean = false

    @SerializedName("member") @Expose
    private var member: ConsumerInfoImpl? = null

    @SerializedName("isCredentialsSystemGenerated") @Expose
    private var credentialsSystemGenerated: Boolean = false

    @SerializedName("outstandingDisclaimer") @Expose
    override val outstandingDisclaimer: LegalTextImpl? = null

    @SerializedName("fullyAuthenticated") @Expose
    private var fullyAuthenticated: Boolean = false

    @SerializedName("twoFactorAuthentication") @Expose
    override val twoFactorAuthentication: TwoFactorAuthenticationImpl? = null

    /**
     * Function form of the property of the same name; both return partiallySdkEnrolled, false
     * unless the JSON set it.
     */
    override fun needsToCompleteEnrollment(): Boolean {
        return needsToCompleteEnrollment
    }

    companion object {

        @JvmField val CREATOR: AbsParcelableEntity.ParcelableCreator<AuthenticationImpl> =
                AbsParcelableEntity.ParcelableCreator(AuthenticationImpl::class.java)
    }
}
