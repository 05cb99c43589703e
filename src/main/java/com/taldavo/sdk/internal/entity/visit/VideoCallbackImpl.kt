/*
 * Holds the mobile phone number for a video callback, read from JSON and writable by callers, and
 * parcelable through the companion CREATOR.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.MobilePhoneContact
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsParcelableEntity] for a [MobilePhoneContact]
 */
class VideoCallbackImpl : AbsParcelableEntity(), MobilePhoneContact {

    /**
     * Has a public setter, unlike most entities here; it is null when the key is absent.
     */
    @SerializedName("mobilePhoneNumber")
    @Expose
    override var mobilePhoneNumber: String? = null

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VideoCallbackImpl::class.java)
    }
}
