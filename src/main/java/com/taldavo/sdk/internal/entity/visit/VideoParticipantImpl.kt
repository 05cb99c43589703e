/*
 * Read-only guest state from JSON: a status string and a nested platform object, both null when
 * absent. Unlike VideoPlatformImpl, it carries a Parcelable CREATOR.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A guest invited to a video visit. Its href is polled until the status is "Started", "Ended" or
 * "Cancelled".
 */
class VideoParticipantImpl : AbsSDKEntity() {

    @Expose
    @SerializedName("status")
    val status: String? = null

    @Expose
    @SerializedName("videoPlatform")
    val videoPlatform: VideoPlatformImpl? = null

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VideoParticipantImpl::class.java)
    }
}
