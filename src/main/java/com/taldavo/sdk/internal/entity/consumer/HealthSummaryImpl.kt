/*
 * Holds a consumer's health summary as four lists parsed from the payload. Diagnoses, procedures
 * and allergies share HealthSummaryRecordImpl, while prescriptions use
 * HealthSummaryPrescriptionRecordImpl. A list stays null when its key is missing, and the private
 * setters let outside code read the lists but not replace them.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.health.HealthSummaryPrescriptionRecordImpl
import com.taldavo.sdk.internal.entity.health.HealthSummaryRecordImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HealthSummaryImpl : AbsSDKEntity(), Parcelable {
    @SerializedName("diagnoses")
    @Expose
    var diagnoses: List<HealthSummaryRecordImpl>? = null
        private set

    @SerializedName("procedures")
    @Expose
    var procedures: List<HealthSummaryRecordImpl>? = null
        private set

    @SerializedName("allergies")
    @Expose
    var allergies: List<HealthSummaryRecordImpl>? = null
        private set

    /**
     * Uses a different record type from the other three lists, so its entries cannot be put into
     * those lists.
     */
    @SerializedName("prescriptions")
    @Expose
    var prescriptions: List<HealthSummaryPrescriptionRecordImpl>? = null
        private set

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<HealthSummaryImpl> = AbsParcelableEntity.ParcelableCreator(
            HealthSummaryImpl::class.java
        )
    }
}
