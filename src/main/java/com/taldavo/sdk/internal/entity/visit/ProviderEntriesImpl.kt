/*
 * Groups what a provider entered for a visit: notes, diagnoses, follow-up agenda items, post-visit
 * follow-ups, lab orders, prescriptions and procedures, all read from JSON. The notes are
 * available both as raw text and as HTML rendered into a Spanned.
 */
package com.taldavo.sdk.internal.entity.visit

import android.text.Html
import android.text.Spanned
import com.taldavo.sdk.entity.visit.ProviderEntries
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsSDKEntity] for a [ProviderEntries]
 */
internal class ProviderEntriesImpl : AbsSDKEntity(), ProviderEntries {

    @SerializedName("notes")
    @Expose
    override var notes: String? = null
        private set

    /**
     * Renders the notes again on every access. Null or empty notes render "". Otherwise the text
     * is trimmed first, so " <b>x</b> " becomes a bold x.
     */
    val notesSpanned: Spanned
        get() = if (notes == null || notes!!.isEmpty()) {
            Html.fromHtml("")
        } else {
            Html.fromHtml(notes!!.trim())
        }

    /**
     * Stays an empty set when the JSON has no "diagnoses" key.
     */
    @SerializedName("diagnoses")
    @Expose
    override val diagnoses: Set<VisitDiagnosisImpl> = emptySet()

    /**
     * Unlike the sets, these lists default to null, so callers must handle null when the key is
     * absent.
     */
    @SerializedName("followUpAgendaItems")
    @Expose
    override var agendaItemFollowUps: List<AgendaItemFollowUpImpl>? = null
        private set

    @SerializedName("postVisitFollowUpItems")
    @Expose
    override var postVisitFollowUpItems: List<PostVisitFollowUpItemImpl>? = null
        private set

    @SerializedName("labOrders")
    @Expose
    override var labOrders: List<LabOrderImpl>? = null
        private set

    @SerializedName("prescriptions")
    @Expose
    override val prescriptions: Set<VisitRxImpl> = emptySet()

    @SerializedName("procedures")
    @Expose
    override val procedures: Set<VisitProcedureImpl> = emptySet()

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ProviderEntriesImpl::class.java)
    }
}
