/*
 * Carries five boolean switches read from JSON. Four say which intake steps are turned on
 * (condition, allergies, medications, vitals), and the fifth says whether providers are available.
 * Each one starts false.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [FirstAvailableConfiguration].</p>
 */
internal open class FirstAvailableConfigurationImpl : AbsIdEntity(), FirstAvailableConfiguration {

    @SerializedName("intakeConditionEnabled")
    @Expose
    override var isIntakeConditionEnabled: Boolean = false

    @SerializedName("intakeAllergiesEnabled")
    @Expose
    override var isIntakeAllergiesEnabled: Boolean = false

    @SerializedName("intakeMedicationsEnabled")
    @Expose
    override var isIntakeMedicationsEnabled: Boolean = false

    @SerializedName("intakeVitalsEnabled")
    @Expose
    override var isIntakeVitalsEnabled: Boolean = false

    /**
     * Filled from the providersAvailable key. Unlike the other four flags, it describes provider
     * availability rather than an intake step.
     */
    @SerializedName("providersAvailable")
    @Expose
    override var areProvidersAvailable: Boolean = false

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(FirstAvailableConfigurationImpl::class.java)
    }
}
