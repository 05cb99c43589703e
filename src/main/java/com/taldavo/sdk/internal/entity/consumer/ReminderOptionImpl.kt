/*
 * Holds one reminder choice read from JSON: a minute count under "minutes", plus "value" and
 * "label" strings. Absent keys leave 0 and empty strings; value is the only member overriding
 * ReminderOption, and CREATOR rebuilds instances from a Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.ReminderOption
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReminderOptionImpl : AbsSDKEntity(), ReminderOption {

    @Expose
    @SerializedName("minutes")
    var minutes: Int = 0
        private set

    @Expose
    @SerializedName("value")
    override var value: String = ""
        private set

    @Expose
    @SerializedName("label")
    val label: String = ""


    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ReminderOptionImpl::class.java)
    }
}
