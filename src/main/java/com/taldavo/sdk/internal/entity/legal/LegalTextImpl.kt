/*
 * Holds one legal text item read from JSON (its title, whether it is required and an entity type
 * string), plus an acceptance flag that the app sets through setAccepted and reads back through
 * isAccepted. CREATOR lets Android rebuild it from a Parcel.
 */
package com.taldavo.sdk.internal.entity.legal

import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [LegalText].</p>
 */
open class LegalTextImpl : AbsIdEntity(), LegalText {

    @SerializedName("title")
    @Expose
    private val title: String = ""

    @SerializedName("required")
    @Expose
    private var isRequired: Boolean = false

    @SerializedName("entityType")
    @Expose
    var entityType: String? = null

    private var accepted: Boolean = false

    override fun getTitle(): String = title

    override fun isRequired(): Boolean = isRequired

    override fun isAccepted(): Boolean = accepted

    override fun setAccepted(accepted: Boolean) {
        this.accepted = accepted
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(LegalTextImpl::class.java)
    }
}
