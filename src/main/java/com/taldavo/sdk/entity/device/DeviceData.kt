package com.taldavo.sdk.entity.device

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.SerializedName

class DeviceData : AbsSDKEntity() {

    /** Entity associated with a Consumer. */
    @SerializedName("consumer")
    var consumer: Consumer? = null

    /**
     * All fields default to null; Gson fills them, an app sets them (device setup).
     */
    @SerializedName("networkSsid")
    var networkSsid: String? = null

    @SerializedName("networkPassword")
    var networkPassword: String? = null

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<DeviceData> =
            AbsParcelableEntity.ParcelableCreator<DeviceData>(DeviceData::class.java)
    }
}
