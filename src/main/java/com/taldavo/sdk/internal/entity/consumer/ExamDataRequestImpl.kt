/*
 * Turns its three constructor arguments into private JSON fields. The Date is formatted once, at
 * construction, so later changes to the Date object passed in don't change the request.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.ExamDataRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.util.Preconditions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One exam-data entry of a device integration request: where and when the exam is booked, and
 * the slot. The date is sent in Preconditions.formatDate's form.
 */
class ExamDataRequestImpl(postalCode: String, appointmentDate: Date, slotId: String) : AbsParcelableEntity(), ExamDataRequest {

    @Expose
    @SerializedName("postalCode")
    private val postalCode: String = postalCode

    /**
     * Nullable because the result of Preconditions.formatDate is stored as it comes, and it is
     * fixed for the life of the object.
     */
    @Expose
    @SerializedName("appointmentDate")
    private val appointmentDate: String? = Preconditions.formatDate(appointmentDate)

    @Expose
    @SerializedName("slotId")
    private val slotId: String = slotId

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ExamDataRequestImpl::class.java)
    }
}
