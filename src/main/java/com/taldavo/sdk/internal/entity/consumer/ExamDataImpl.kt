/*
 * Adds a url to the exam data fields of AbsExamDataImpl; outside code can read the url but only
 * the class can set it. CREATOR lets the object be passed as a Parcelable.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExamDataImpl : AbsExamDataImpl(), Parcelable {
    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ExamDataImpl> = AbsParcelableEntity.ParcelableCreator(
            ExamDataImpl::class.java
        )
    }
}
