package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity that represents the system configuration.
 */
interface SystemConfiguration : Parcelable {

    /**
     * @return is it a multi-country system (i.e., does it allow consumers to live in multiple countries).
     */
    val isMultiCountry: Boolean

    /**
     * @return is it a system that requires the consumer Address on Enrollment.
     */
    val isConsumerAddressRequired: Boolean

    /**
     * @return the maximum number of video invites allowed.
     */
    val maxVideoInvites: Int

    /**
     * @return the maximum file size, in KB, for secure message attachments
     */
    val secureMessageAttachmentMaxSizeKB: Int

    /**
     * @return the list of mime types allowed
     */
    val mimeTypeAllowedList: List<String>

    /**
     * @return true if gender support is enabled
     */
    val isGenderSupportEnabled: Boolean

    /**
     * @return a list of the Ids of all supported locales
     */
    val supportedLocalesAsString: List<String>?

    /**
     * @return true if multiple video participants are enabled
     */
    val isMultipleVideoParticipantsEnabled: Boolean

    /**
     * Provides state information for the Appointment Readiness feature
     *
     * @return a boolean value depending on the state of the Appointment Readiness feature.
     */
    val isAppointmentReadinessEnabled: Boolean
}
