package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment
import com.taldavo.sdk.internal.AWSDKImpl
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Encapsulates the data necessary to enroll a consumer.
 *
 * @property sendWelcomeEmail Whether a welcome email is sent to the consumer
 * @property isAcceptedDisclaimer Whether the user has checked off that they have read/understood the disclaimer agreements
 *
 */

class ConsumerEnrollmentImpl : AbsConsumerUpdateImpl, ConsumerEnrollment {

    /**
     * Both constructors defer to the superclass, one without an SDK reference and one bound to an
     * AWSDKImpl.
     */
    constructor() : super()
    constructor(awsdk: AWSDKImpl) : super(awsdk)

    /**
     * Both flags default to false and are sent under the wire names acceptedMemberDisclaimer and
     * sendWelcomeEmail.
     */
    @Expose
    @SerializedName("acceptedMemberDisclaimer")
    override var isAcceptedDisclaimer: Boolean = false

    @Expose
    @SerializedName("sendWelcomeEmail")
    var sendWelcomeEmail: Boolean = false

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(ConsumerEnrollmentImpl::class.java)
    }
}
