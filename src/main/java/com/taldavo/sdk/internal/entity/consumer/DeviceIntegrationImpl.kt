/*
 * Holds a device integration's type, encrypted id and exam data as parsed from the payload.
 * Outside code can read these values but only the class can set them, and CREATOR lets the object
 * be passed as a Parcelable.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceIntegrationImpl : AbsSDKEntity(), Parcelable {
    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("encryptedId")
    @Expose
    var encryptedId: String? = null
        private set

    /**
     * Stays null when the payload has no examData entry.
     */
    @SerializedName("examData")
    @Expose
    var examData: List<ExamDataImpl>? = null
        private set

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<DeviceIntegrationImpl> = AbsParcelableEntity.ParcelableCreator(
            DeviceIntegrationImpl::class.java
        )
    }
}
