/*
 * Parsed from the initialization response. Callers read the system configuration and the lookup
 * lists from it, and it parcels like the other entities through AbsParcelableEntity.
 * LanguageImpl.LanguageComparator orders languages by name, ignoring case, which suits the mutable
 * languages list. Countries compare by code alone.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.internal.entity.billing.CreditCardTypeImpl
import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl
import com.taldavo.sdk.internal.entity.consumer.ReminderOptionImpl
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl
import com.taldavo.sdk.internal.entity.insurance.RelationshipImpl
import com.taldavo.sdk.internal.entity.practice.PracticeSearchTypeImpl
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What the server answers to initialization: the system configuration and the lists of values
 * the SDK offers. The lists are empty when the server left them out.
 */
internal class InitializationImpl : AbsParcelableEntity() {

    /**
     * Nullable, unlike the lists: with no "systemConfiguration" key it stays null, so callers must
     * check it.
     */
    @Expose
    @SerializedName("systemConfiguration")
    val systemConfiguration: SystemConfigurationImpl? = null

    @Expose
    @SerializedName("creditCardTypes")
    val creditCardTypes: List<CreditCardTypeImpl> = ArrayList()

    /**
     * Mutable: the SDK sorts it in place.
     */
    @Expose
    @SerializedName("languages")
    val languages: MutableList<LanguageImpl> = ArrayList()

    @Expose
    @SerializedName("platformTypes")
    val platformTypes: List<PlatformTypeImpl> = ArrayList()

    @Expose
    @SerializedName("practiceSearchTypes")
    val practiceSearchTypes: List<PracticeSearchTypeImpl> = ArrayList()

    @Expose
    @SerializedName("reminderOptions")
    val reminderOptions: List<ReminderOptionImpl> = ArrayList()

    /**
     * A top-level list, kept apart from the states nested inside each country.
     */
    @Expose
    @SerializedName("states")
    val states: List<StateImpl> = ArrayList()

    /**
     * CountryImpl compares by code, so a country can be found in this list by its code alone.
     */
    @Expose
    @SerializedName("countries")
    val countries: List<CountryImpl> = ArrayList()

    @Expose
    @SerializedName("healthPlans")
    val healthPlans: List<HealthPlanImpl> = ArrayList()

    @Expose
    @SerializedName("relationships")
    val relationships: List<RelationshipImpl> = ArrayList()

    @Expose
    @SerializedName("providerTypes")
    val providerTypes: List<ProviderTypeImpl> = ArrayList()

    @Expose
    @SerializedName("topicTypes")
    val topicTypes: List<TopicTypeImpl> = ArrayList()

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(InitializationImpl::class.java)
    }
}
