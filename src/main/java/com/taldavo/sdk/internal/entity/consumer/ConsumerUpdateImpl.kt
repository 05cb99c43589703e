/*
 * Carries an update to a consumer, adding an appointment-reminder text flag and an
 * ignorePropagation flag to what AbsConsumerUpdateImpl builds from the consumer, the set of fields
 * and the SDK instance. The three-argument constructor lets the superclass run first and then
 * copies ignorePropagation from the SDK.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.ConsumerUpdate
import com.taldavo.sdk.internal.AWSDKImpl
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [ConsumerUpdate].
 */
open class ConsumerUpdateImpl : AbsConsumerUpdateImpl, ConsumerUpdate {
    @SerializedName("appointmentReminderTextsEnabled")
    @Expose
    private var appointmentReminderTextsEnabled = false

    @SerializedName("ignorePropagation")
    @Expose
    private var ignorePropagation = false

    /**
     * Leaves both flags false.
     */
    constructor () : super()

    constructor(consumer: Consumer?, fieldsToUpdate: Set<String>?, awsdk: AWSDKImpl) : super(
        consumer,
        fieldsToUpdate,
        awsdk
    ) {
        // Copied once here, so later changes to the SDK's setting do not reach this update.
        ignorePropagation = awsdk.ignorePropagation
    }

    override fun isAppointmentReminderTextsEnabled(): Boolean {
        return appointmentReminderTextsEnabled
    }

    override fun setAppointmentReminderTextsEnabled(enabled: Boolean) {
        appointmentReminderTextsEnabled = enabled
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ConsumerUpdateImpl> = AbsParcelableEntity.ParcelableCreator(
            ConsumerUpdateImpl::class.java
        )
    }
}
