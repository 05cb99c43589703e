/*
 * Extends the health summary record with prescription details read from JSON: dispensing flags, a
 * refill count and free-text dosage, schedule, quantity and prescriber strings, while name,
 * description and occurrence dates still come from the parent and its term.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HealthSummaryPrescriptionRecordImpl : HealthSummaryRecordImpl(), NamedSDKEntity {

    @Expose
    @SerializedName("dispenseAsWritten")
    var isDispenseAsWritten: Boolean = false
        private set

    @Expose
    @SerializedName("asNeeded")
    var isAsNeeded: Boolean = false
        private set

    @Expose
    @SerializedName("stopWhenDirected")
    var isStopWhenDirected: Boolean = false
        private set

    @Expose
    @SerializedName("refillTotal")
    var refillTotal: Int = 0
        private set

    @Expose
    @SerializedName("dosage")
    val dosage: String? = ""

    @Expose
    @SerializedName("duration")
    val duration: String? = ""

    @Expose
    @SerializedName("frequency")
    val frequency: String? = ""

    @Expose
    @SerializedName("instructions")
    val instructions: String? = ""

    @Expose
    @SerializedName("quantityToDispense")
    val quantity: String? = ""

    @Expose
    @SerializedName("measurementUnitQualifier")
    val measurementUnitQualifier: String? = ""

    @Expose
    @SerializedName("prescribedBy")
    val prescribedBy: String? = ""

    /**
     * Replaces the parent's array rather than extending it, so it lists only prescription fields;
     * two prescriptions differing only in term, occurrence dates or selfReported give identical
     * arrays.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(isDispenseAsWritten, isAsNeeded, isStopWhenDirected,
                dosage, duration, frequency, instructions, quantity,
                refillTotal, measurementUnitQualifier, prescribedBy)

    companion object {
        // @JvmField exposes CREATOR as a plain static field, the form Android's Parcelable lookup
        // needs, and it is built for this subclass so unparcelling yields a prescription record
        // rather than the parent type.
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(HealthSummaryPrescriptionRecordImpl::class.java)
    }
}
