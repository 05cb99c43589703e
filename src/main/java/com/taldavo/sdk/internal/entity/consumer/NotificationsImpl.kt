/*
 * Holds inbox, dependent access request and appointment counts, plus a next-appointment flag, as
 * parsed from the payload. Outside code can read these values but cannot assign them.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsImpl : AbsSDKEntity(), Parcelable {
    /**
     * The counts default to 0 when the payload leaves them out, so a missing count reads the same
     * as a count of zero.
     */
    @SerializedName("totalInboxCount")
    @Expose
    var totalInboxCount: Int = 0
        private set

    @SerializedName("unreadInboxCount")
    @Expose
    var unreadInboxCount: Int = 0
        private set

    @SerializedName("dependentAccessRequestCount")
    @Expose
    var dependentAccessRequestCount: Int = 0
        private set


    @SerializedName("appointmentCount")
    @Expose
    var appointmentCount: Int = 0
        private set


    @SerializedName("isTimeForNextAppointment")
    @Expose
    var isTimeForNextAppointment: Boolean = false
        private set

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<NotificationsImpl> = AbsParcelableEntity.ParcelableCreator(
            NotificationsImpl::class.java
        )
    }
}
