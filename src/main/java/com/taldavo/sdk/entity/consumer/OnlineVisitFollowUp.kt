package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.provider.ProviderType

/**
 * A follow-up online visit: the providers involved and the specialty assigned.
 */
interface OnlineVisitFollowUp : Parcelable {
    fun getAssignedProvider(): Provider?

    fun getReferringProvider(): Provider?

    fun getAssignedSpecialty(): ProviderType?
}
