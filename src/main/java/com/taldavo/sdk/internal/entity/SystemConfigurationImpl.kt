/*
 * Server-wide settings parsed from the initialization response. A field keeps its default when its
 * key is absent: a missing flag reads false, a missing number 0 and a missing list empty.
 * supportedLocales is the exception and stays null. VideoViewModel reads maxVideoInvites as the
 * guest limit for its invite dialog.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SystemConfiguration
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's system configuration, plus the consumer fields an update may change and the
 * bounds vitals are checked against.
 */
class SystemConfigurationImpl : AbsParcelableEntity(), SystemConfiguration {

    @Expose
    @SerializedName("multiCountry")
    override val isMultiCountry: Boolean = false

    @Expose
    @SerializedName("consumerAddressRequired")
    override val isConsumerAddressRequired: Boolean = false

    /**
     * A missing key gives 0, and the invite dialog receives that 0 as its limit.
     */
    @Expose
    @SerializedName("maxVideoInvites")
    override val maxVideoInvites: Int = 0

    @Expose
    @SerializedName("secureMessageAttachmentMaxSizeKB")
    override val secureMessageAttachmentMaxSizeKB: Int = 0

    @Expose
    @SerializedName("mimeTypeAllowedList")
    override val mimeTypeAllowedList: List<String> = emptyList()

    @Expose
    @SerializedName("genderSupportEnabled")
    override val isGenderSupportEnabled: Boolean = false

    /**
     * The only nullable list here: null means the key was absent.
     */
    @Expose
    @SerializedName("supportedLocales")
    override val supportedLocalesAsString: List<String>? = null

    @Expose
    @SerializedName("multipleVideoParticipantsEnabled")
    override val isMultipleVideoParticipantsEnabled: Boolean = false

    @Expose
    @SerializedName("appointmentReadinessEnabled")
    override val isAppointmentReadinessEnabled: Boolean = false

    /**
     * Not part of the SystemConfiguration interface, so it is read through this class.
     */
    @Expose
    @SerializedName("editableFields")
    val editableFields: List<String> = emptyList()

    /**
     * Each vital has a min and a max. Both default to 0 when absent, so a missing pair reads as 0
     * to 0.
     */
    @Expose
    @SerializedName("minDiastolicMeasurement")
    val minDiastolicMeasurement: Int = 0

    @Expose
    @SerializedName("maxDiastolicMeasurement")
    val maxDiastolicMeasurement: Int = 0

    @Expose
    @SerializedName("minSystolicMeasurement")
    val minSystolicMeasurement: Int = 0

    @Expose
    @SerializedName("maxSystolicMeasurement")
    val maxSystolicMeasurement: Int = 0

    @Expose
    @SerializedName("minTemperatureMeasurement")
    val minTemperatureMeasurement: Double = 0.0

    @Expose
    @SerializedName("maxTemperatureMeasurement")
    val maxTemperatureMeasurement: Double = 0.0

    /**
     * Weight and height keep int bounds for the minor part and double bounds for the total.
     */
    @Expose
    @SerializedName("minWeightMinorMeasurement")
    val minWeightMinorMeasurement: Int = 0

    @Expose
    @SerializedName("maxWeightMinorMeasurement")
    val maxWeightMinorMeasurement: Int = 0

    @Expose
    @SerializedName("weightMeasurementTotalMustBeGreaterThan")
    val weightMeasurementTotalMustBeGreaterThan: Double = 0.0

    @Expose
    @SerializedName("maxTotalWeightMeasurement")
    val maxTotalWeightMeasurement: Double = 0.0

    @Expose
    @SerializedName("minHeightMinorMeasurement")
    val minHeightMinorMeasurement: Int = 0

    @Expose
    @SerializedName("maxHeightMinorMeasurement")
    val maxHeightMinorMeasurement: Int = 0

    @Expose
    @SerializedName("heightMeasurementTotalMustBeGreaterThan")
    val heightMeasurementTotalMustBeGreaterThan: Double = 0.0

    @Expose
    @SerializedName("maxTotalHeightMeasurement")
    val maxTotalHeightMeasurement: Double = 0.0

    @Expose
    @SerializedName("minPulseMeasurement")
    val minPulseMeasurement: Int = 0

    @Expose
    @SerializedName("maxPulseMeasurement")
    val maxPulseMeasurement: Int = 0

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SystemConfigurationImpl::class.java)
    }
}
