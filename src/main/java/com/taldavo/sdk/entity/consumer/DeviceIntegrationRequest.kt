package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

/**
 * A request to integrate a device for a visit, with its exam data entries.
 */
interface DeviceIntegrationRequest : Parcelable {
    fun getExamData(): List<ExamDataRequest>

    fun setExamData(examData: List<ExamDataRequest>)
}
