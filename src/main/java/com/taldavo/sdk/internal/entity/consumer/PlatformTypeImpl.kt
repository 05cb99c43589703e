/*
 * Carries a platform type's name and localized display name, read from the JSON keys "name" and
 * "localizedDisplayName"; private setters bar outside assignment, and CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.PlatformType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlatformTypeImpl : AbsSDKEntity(), PlatformType {

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("localizedDisplayName")
    var localizedDisplayName: String? = null
        private set

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PlatformTypeImpl::class.java)
    }
}
