/*
 * Reads the launch Uri once, at construction. features is kept as a trimmed list, and hasFeature
 * checks it for membership.
 */
package com.taldavo.sdk.internal.entity

import android.net.Uri
import com.taldavo.sdk.entity.SDKLaunchParams
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The parameters of the link the SDK was launched with, read from its query: "features"
 * (comma-separated), "appointmentReference" and "encryptedParams". No link gives no parameters.
 */
class SDKLaunchParamsImpl(uri: Uri?) : AbsParcelableEntity(), SDKLaunchParams {

    /**
     * Example: "features=a, b" gives ["a", "b"], and "features=" gives [""]. No parameter, or no
     * Uri, gives an empty list. hasFeature matches exactly, case included.
     */
    @Expose
    @SerializedName("features")
    private val features: List<String> = uri?.getQueryParameter("features")?.split(",")?.map { it.trim() } ?: emptyList()

    @Expose
    @SerializedName("appointmentReference")
    val appointmentReference: String? = uri?.getQueryParameter("appointmentReference")

    @Expose
    @SerializedName("encryptedParams")
    val encryptedParams: String? = uri?.getQueryParameter("encryptedParams")

    override fun hasFeature(feature: String): Boolean {
        return features.contains(feature)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SDKLaunchParamsImpl::class.java)
    }
}
