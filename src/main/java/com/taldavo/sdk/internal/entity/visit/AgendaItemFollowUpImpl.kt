/*
 * Holds one follow-up item of a visit agenda read from JSON: description, duration, frequency,
 * type and a recurrence flag. The creation time is kept as a raw string and turned into a date on
 * demand.
 */
package com.taldavo.sdk.internal.entity.visit

import android.os.Parcelable
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone

open class AgendaItemFollowUpImpl : AbsIdEntity(), Parcelable {

    /**
     * Null when "createdDate" is missing. Otherwise the string is parsed as a Long and passed to
     * fromMillis in the device's default time zone, so the same value can map to different dates
     * on different devices. A non-numeric string throws NumberFormatException.
     */
    val createdDate: SDKLocalDate?
        get() = createdDateString?.toLong()?.let { SDKLocalDate.fromMillis(it, TimeZone.getDefault()) }
    @Expose
    @SerializedName("description")
    val description: String = ""
    @Expose
    @SerializedName("duration")
    val duration: String? = null
    @Expose
    @SerializedName("frequency")
    val frequency: String? = null
    @Expose
    @SerializedName("type")
    val type: String? = null
    @Expose
    @SerializedName("isRecurring")
    val isRecurring: Boolean = false
    /**
     * Private raw form; outside code sees it only through createdDate.
     */
    @Expose
    @SerializedName("createdDate")
    private var createdDateString: String? = null

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<AgendaItemFollowUpImpl> = AbsParcelableEntity.ParcelableCreator(AgendaItemFollowUpImpl::class.java)
    }
}
