/*
 * What the provider recorded for a visit: diagnoses, prescriptions and procedures are non-null
 * sets, while notes, follow-ups and lab orders may be null.
 */
package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * The post visit provider entries interface.
 */
interface ProviderEntries : Parcelable {
    val notes: String?

    val diagnoses: Set<NamedSDKEntity>

    val agendaItemFollowUps: List<Parcelable>?

    val postVisitFollowUpItems: List<PostVisitFollowUpItem>?

    val labOrders: List<LabOrder>?

    val prescriptions: Set<NamedSDKEntity>

    val procedures: Set<NamedSDKEntity>
}
