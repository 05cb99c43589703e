/*
 * Holds only platformType, a nullable string read from JSON. The class doesn't implement
 * Parcelable.
 */
package com.taldavo.sdk.internal.entity.visit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The platform a visit or guest call runs on; its type ("PEXIP_RTC_VIDEO", "CHAT") picks the console.
 */
class VideoPlatformImpl {

    @Expose
    @SerializedName("platformType")
    val platformType: String? = null
}
