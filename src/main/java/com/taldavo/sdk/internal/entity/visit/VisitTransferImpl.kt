/*
 * Holds a target provider and a quick flag that are set in code rather than read from JSON.
 * provider is lateinit, so reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitTransfer
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl

/**
 * A transfer of a visit to another provider, made locally by the visit manager; quick transfers
 * skip the waiting room.
 */
internal class VisitTransferImpl : AbsParcelableEntity(), VisitTransfer {

    override lateinit var provider: ProviderImpl

    override var isQuick: Boolean = false

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitTransferImpl::class.java)
    }
}
