/*
 * Gson-mapped search type pairing a value code with its display label; a missing value keeps
 * "AVAILABLE_NOW" and a missing label stays empty. It is Parcelable through the shared creator.
 */
package com.taldavo.sdk.internal.entity.provider

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ProviderSearchTypeImpl : AbsSDKEntity(), Parcelable {

    @Expose
    @SerializedName("value")
    val value = "AVAILABLE_NOW"

    @Expose
    @SerializedName("label")
    val label = ""

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ProviderSearchTypeImpl::class.java)
    }
}
