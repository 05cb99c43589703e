/*
 * A visit subtype that keeps a requested provider id, a first-available configuration and a
 * selected provider. The two setters accept interface types and keep the value only when it is the
 * concrete class. buildVisitRequest combines these values with fields inherited from the visit
 * into a new VisitRequest. The topic description it sends falls back to the configuration's
 * encrypted id.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.visit.SpeedPass
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl

/**
 * Concrete implementation of [VisitImpl] for a [SpeedPass]
 */
internal class SpeedPassImpl : VisitImpl(), SpeedPass {
    /**
     * Written only through the topicDescription setter.
     */
    private var requestedProviderId: String? = null

    private var firstAvailableConfiguration: FirstAvailableConfigurationImpl? = null

    private var selectedProviderImpl: ProviderImpl? = null

    /**
     * Null when no provider is selected or when the selected provider's entityId is null.
     */
    private val providerId: String?
        get() = selectedProviderImpl
            ?.entityId
            ?.encryptedId

    /**
     * The value set last, or else the encrypted id of the first-available configuration.
     */
    override var topicDescription: String?
        get() = requestedProviderId ?: firstAvailableConfiguration
            ?.entityId
            ?.encryptedId
        set(value) {
            requestedProviderId = value
        }

    override fun getFirstAvailableConfiguration(): FirstAvailableConfiguration? = firstAvailableConfiguration

    /**
     * Throws NullPointerException if the inherited assignedProvider is null.
     */
    override val previousProvider: Provider
        get() = assignedProvider!!

    override val selectedProvider: Provider?
        get() = selectedProviderImpl

    fun setFirstAvailableConfiguration(firstAvailableConfiguration: FirstAvailableConfiguration?) {
        // as? returns null for any other implementation of the interface, so passing one clears
        // the stored configuration.
        this.firstAvailableConfiguration = firstAvailableConfiguration as? FirstAvailableConfigurationImpl
    }

    fun setSelectedProvider(selectedProvider: Provider?) {
        // A Provider that is not a ProviderImpl becomes null and clears the selection.
        this.selectedProviderImpl = selectedProvider as? ProviderImpl
    }

    /**
     * Builds a new request on each call; each field is null whenever its source is null.
     */
    fun buildVisitRequest(): VisitRequest =
        VisitRequest().apply {
            patientId = entityId?.encryptedId
            practiceId = entityId?.urlFriendlyId
            consumerId = consumer?.entityId?.encryptedId
            // The qualified receiver is needed because inside apply a bare providerId would name
            // the request's own property and assign it to itself.
            providerId = this@SpeedPassImpl.providerId
            // Goes through the getter, so the request carries the configuration's encrypted id
            // when nothing was set.
            topicDescription = this@SpeedPassImpl.topicDescription
            modality = modalityImpl?.modalityType
        }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SpeedPassImpl::class.java)
    }
}
