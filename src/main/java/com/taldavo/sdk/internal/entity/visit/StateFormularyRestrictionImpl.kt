/*
 * Holds the state formulary restriction for a visit: whether it is active, whether it limits
 * choices to OTC, and message resources for provider and member. These are read from JSON into
 * private fields. The OTC flag is exposed through the interface, and the active flag through a
 * plain method.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.StateFormularyRestriction
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsSDKEntity] for a [StateFormularyRestriction]
 */
class StateFormularyRestrictionImpl : AbsSDKEntity(), StateFormularyRestriction {

    /**
     * Stays false when the JSON has no such key.
     */
    @SerializedName("isStateFormularyActive")
    @Expose
    private var stateFormularyActive: Boolean = false

    @SerializedName("isRestrictedToOtc")
    @Expose
    private var restrictedToOtc: Boolean = false

    @SerializedName("providerRestrictionMsgResource")
    @Expose
    private var providerRestrictionMsg: String? = null

    @SerializedName("memberRestrictionMsgResource")
    @Expose
    private var memberRestrictionMsg: String? = null

    /**
     * A read-only view of the private field that deserialization fills.
     */
    override val isRestrictedToOtc: Boolean
        get() = restrictedToOtc

    /**
     * A plain function that is not part of the interface, so callers need the concrete type.
     */
    fun isStateFormularyActive(): Boolean = stateFormularyActive

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(StateFormularyRestrictionImpl::class.java)
    }
}
