/*
 * Builds a device integration request that sends a visit's encrypted id and a list of exam data
 * entries. The visit itself is @Transient, so Gson skips it and writes only visitId. The visit
 * setter and the visit constructor both keep visitId in step with the visit through updateVisitId.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.DeviceIntegrationRequest
import com.taldavo.sdk.entity.consumer.ExamDataRequest
import com.taldavo.sdk.entity.visit.Visit
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.visit.VisitImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [DeviceIntegrationRequest].
 */
class DeviceIntegrationRequestImpl : AbsParcelableEntity, DeviceIntegrationRequest {
    @SerializedName("visitId")
    @Expose
    private var visitId: String? = null

    @SerializedName("examDataEntries")
    @Expose
    private var examDataEntries = emptyList<ExamDataRequestImpl>()

    /**
     * The [Visit] this request belongs to; setting it also updates the visit id.
     */
    @Transient
    var visit: Visit = VisitImpl()
        set(value) {
            field = value
            visitId = updateVisitId(value)
        }

    constructor()

    constructor(visit: Visit?) {
        // A null visit keeps the default VisitImpl, and because that default is set by a field
        // initializer, the setter never runs and visitId stays null.
        if (visit != null) {
            this.visit = visit
            this.visitId = updateVisitId(visit)
        }
    }

    override fun getExamData(): List<ExamDataRequest> {
        return examDataEntries
    }

    override fun setExamData(examData: List<ExamDataRequest>) {
        examDataEntries = examData as List<ExamDataRequestImpl>
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<DeviceIntegrationRequestImpl> = AbsParcelableEntity.ParcelableCreator(
            DeviceIntegrationRequestImpl::class.java
        )

        /**
         * Returns the encrypted id only for a VisitImpl whose id and encrypted id are both
         * non-null; any other Visit, or a missing id, gives null.
         */
        private fun updateVisitId(visit: Visit?): String? {
            if (visit is VisitImpl) {
                visit.id?.encryptedId?.let { return it }
            }
            return null
        }
    }
}
