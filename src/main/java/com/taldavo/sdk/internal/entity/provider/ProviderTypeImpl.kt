/*
 * Names a provider type by key and display name, both read from JSON and both empty strings when
 * absent.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProviderTypeImpl : AbsSDKEntity(), ProviderType {

    /**
     * key is not part of the ProviderType interface, but it is still exposed, so it is serialized
     * next to name.
     */
    @Expose
    @SerializedName("key")
    val key: String = ""

    @Expose
    @SerializedName("name")
    override val name: String = ""

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ProviderTypeImpl::class.java)
    }
}
