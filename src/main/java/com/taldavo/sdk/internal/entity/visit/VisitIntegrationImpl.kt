/*
 * Holds one visit integration entry parsed from JSON, with a status, a context name, a raw config
 * and a context identifier. It hands out its config only for the ORBITA context, wrapped in a
 * VisitIntegrationOrbitaConfigImpl.
 */
package com.taldavo.sdk.internal.entity.visit

import android.os.Parcelable
import com.taldavo.sdk.entity.visit.VisitIntegrationConfig
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VisitIntegrationImpl : AbsSDKEntity(), Parcelable {
    @SerializedName("status")
    @Expose
    private var status: String? = null

    @SerializedName("context")
    @Expose
    private var context: String? = null

    @SerializedName("config")
    @Expose
    private var config: VisitIntegrationConfigImpl? = null

    @SerializedName("contextIdentifier")
    @Expose
    private val contextIdentifier = ""

    fun getStatus(): String? {
        return status
    }

    fun getContext(): String? {
        return context
    }

    fun getConfig(): VisitIntegrationConfig? {
        return orbitaConfig
    }

    /**
     * The literal comes first in the comparison, so a null context gives null instead of throwing.
     * The match is exact and case-sensitive, and each call builds a new wrapper.
     */
    val orbitaConfig: VisitIntegrationConfigImpl?
        get() = if ("ORBITA" == getContext()) config?.let { (VisitIntegrationOrbitaConfigImpl(it)) } else null

    fun getContextIdentifier(): String {
        return contextIdentifier
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitIntegrationImpl::class.java)
    }
}
