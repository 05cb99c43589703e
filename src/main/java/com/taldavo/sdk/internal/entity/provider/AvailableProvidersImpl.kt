/*
 * Gson-mapped wrapper for a provider availability search: a list of available providers plus the
 * date the result refers to, kept as text and parsed on each read. It is Parcelable through the
 * shared creator.
 */
package com.taldavo.sdk.internal.entity.provider

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.util.Preconditions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

internal class AvailableProvidersImpl : AbsSDKEntity(), Parcelable {

    @Expose
    @SerializedName("futureAvailableProviders")
    private var futureAvailableProviders: List<AvailableProviderImpl>? = null

    @Expose
    @SerializedName("date")
    private val dateString = ""

    /**
     * Null, not an empty list, when the response carried no futureAvailableProviders key.
     */
    val availableProviders: List<AvailableProviderImpl>?
        get() = this.futureAvailableProviders

    /**
     * The string is not cached, so each read parses it again and returns a new Date.
     */
    val date: Date
        get() = Preconditions.parseDate(dateString)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AvailableProvidersImpl::class.java)
    }
}
