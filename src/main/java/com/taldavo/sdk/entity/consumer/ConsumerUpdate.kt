package com.taldavo.sdk.entity.consumer

/**
 * A marker entity that defines a consumer's information that is available to be updated
 * through the consumer SDK service.
 */
interface ConsumerUpdate : AbsConsumerUpdate {
    fun isAppointmentReminderTextsEnabled(): Boolean

    fun setAppointmentReminderTextsEnabled(enabled: Boolean)
}
