/*
 * Extends an agenda follow-up item with the assigned provider, the referring provider and the
 * assigned specialty parsed from the payload. The providers are kept as ProviderImpl. The Impl
 * getters hand them to internal code in that type, while the OnlineVisitFollowUp getters return
 * the same objects typed as Provider. The specialty is stored as ProviderType and has a single
 * getter.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.OnlineVisitFollowUp
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.taldavo.sdk.internal.entity.visit.AgendaItemFollowUpImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [OnlineVisitFollowUp].
 */
class OnlineVisitFollowUpImpl : AgendaItemFollowUpImpl(), OnlineVisitFollowUp {
    @SerializedName("assignedProvider")
    @Expose
    private var assignedProvider: ProviderImpl? = null

    @SerializedName("referringProvider")
    @Expose
    private var referringProvider: ProviderImpl? = null

    @SerializedName("assignedSpecialty")
    @Expose
    private var assignedSpecialty: ProviderType? = null

    fun getAssignedProviderImpl(): ProviderImpl? {
        return assignedProvider
    }

    fun getReferringProviderImpl(): ProviderImpl? {
        return referringProvider
    }

    /**
     * Returns the same object as getAssignedProviderImpl, widened to Provider.
     */
    override fun getAssignedProvider(): Provider? {
        return assignedProvider
    }

    override fun getReferringProvider(): Provider? {
        return referringProvider
    }

    override fun getAssignedSpecialty(): ProviderType? {
        return assignedSpecialty
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<OnlineVisitFollowUpImpl> = AbsParcelableEntity.ParcelableCreator(
            OnlineVisitFollowUpImpl::class.java
        )
    }
}
