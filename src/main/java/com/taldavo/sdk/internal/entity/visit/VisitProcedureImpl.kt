/*
 * Describes one procedure recorded for a visit: the billing flag, priority and modifiers come from
 * JSON, while name, code and description are read through the nested TermImpl procedure term.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.health.TermImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VisitProcedureImpl : AbsHashableEntity(), NamedSDKEntity {
    @SerializedName("billable")
    @Expose
    private var billable = false

    @SerializedName("priority")
    @Expose
    private var priority = 0

    @SerializedName("modifiers")
    @Expose
    private var modifiers: String? = null

    /**
     * Starts as an empty TermImpl, so name, code and description can be read without a null check
     * even when the JSON has no procedure key.
     */
    @SerializedName("procedure")
    @Expose
    private val procedure = TermImpl()

    override val name: String?
        get() = procedure.name

    fun isBillable(): Boolean {
        return billable
    }

    fun getPriority(): Int {
        return priority
    }

    fun getModifiers(): String? {
        return modifiers
    }

    val code
        get() = procedure.code

    val description
        get() = procedure.description

    /**
     * The values that feed getHashable are the whole procedure term plus billable, priority and
     * modifiers.
     */
    override fun getHashable() = arrayOf<Any?>(procedure, isBillable(), getPriority(), getModifiers())

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitProcedureImpl::class.java)
    }
}
