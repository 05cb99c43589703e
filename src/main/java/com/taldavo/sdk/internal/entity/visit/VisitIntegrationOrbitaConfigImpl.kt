/*
 * Wraps an existing integration config and reads its status URL and URL once, at construction,
 * into @Transient fields, so the getters return those captured values and serialization skips
 * them.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitIntegrationConfig

internal class VisitIntegrationOrbitaConfigImpl(config: VisitIntegrationConfigImpl) : VisitIntegrationConfigImpl(config), VisitIntegrationConfig {
    @Transient
    private val statusUrl = config.getStatusUrl()
    @Transient
    private val url = config.getUrl()

    override fun getStatusUrl(): String {
        return statusUrl
    }

    override fun getUrl(): String {
        return url
    }
}
