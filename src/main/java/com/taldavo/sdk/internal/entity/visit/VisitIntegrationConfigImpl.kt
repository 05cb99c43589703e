/*
 * Holds two URL strings read from JSON, both empty when absent and exposed only through the
 * getters. The class is open so subclasses can extend it.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitIntegrationConfig
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Where a visit integration is reached, and where its status is read.
 */
internal open class VisitIntegrationConfigImpl() : AbsParcelableEntity(), VisitIntegrationConfig {

    @Expose
    @SerializedName("statusUrl")
    private var statusUrl: String = ""

    @Expose
    @SerializedName("url")
    private var url: String = ""

    /**
     * Copy constructor: it takes both strings from the given config, so later changes to the
     * source don't reach the new instance.
     */
    constructor(config: VisitIntegrationConfigImpl) : this() {
        statusUrl = config.statusUrl
        url = config.url
    }

    override fun getStatusUrl(): String = statusUrl

    override fun getUrl(): String = url

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitIntegrationConfigImpl::class.java)
    }
}
