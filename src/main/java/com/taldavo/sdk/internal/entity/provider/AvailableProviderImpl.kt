/*
 * Gson-mapped entity that pairs one provider's search-result info with the appointment slots that
 * provider has open. The slots are held as raw strings and are turned into Date values only when
 * read, so the stored data stays in its wire form. The companion creator lets the entity be
 * rebuilt from a Parcel.
 */
package com.taldavo.sdk.internal.entity.provider

import android.os.Parcelable
import com.taldavo.sdk.entity.provider.ProviderInfo
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.util.Preconditions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Date

internal class AvailableProviderImpl : AbsSDKEntity(), Parcelable {

    @Expose
    @SerializedName("providerSearchResult")
    val providerInfoImpl = ProviderInfoImpl()

    @Expose
    @SerializedName("availableAppointmentTimeSlots")
    private var availableTimeSlots: List<String> = ArrayList()

    fun getProviderInfo(): ProviderInfo {
        return providerInfoImpl
    }

    /**
     * Each call parses every stored string again and returns a new list in the same order, so
     * callers may change the result without touching the entity; no slots give an empty list.
     */
    fun getAvailableAppointmentTimeSlots(): List<Date> {
        val availableTimesList = ArrayList<Date>()
        for (dateString in availableTimeSlots) {
            availableTimesList.add(Preconditions.parseDate(dateString))
        }

        return availableTimesList
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AvailableProviderImpl::class.java)
    }
}
