/*
 * Intake data of a visit as read from JSON: conditions, allergies and medications as health items,
 * plus topics.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Intake
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class IntakeImpl : AbsParcelableEntity(), Intake {

    /**
     * Public property, while the other three lists are exposed through getters below.
     */
    @Expose
    @SerializedName("conditions")
    val conditions: List<ConsumerHealthItemImpl> = listOf()
    @Expose
    @SerializedName("allergies")
    private val allergies: List<ConsumerHealthItemImpl> = listOf()
    @Expose
    @SerializedName("medications")
    private val medications: List<ConsumerHealthItemImpl> = listOf()
    @Expose
    @SerializedName("topics")
    private val topics: List<TopicImpl> = listOf()

    companion object {
        @JvmField val CREATOR: AbsParcelableEntity.ParcelableCreator<IntakeImpl> = AbsParcelableEntity.ParcelableCreator(IntakeImpl::class.java)
    }

    /**
     * Each list defaults to empty when its key is absent; the getters return the internal lists
     * themselves.
     */
    fun getAllergies(): List<ConsumerHealthItemImpl> = allergies

    fun getMedications(): List<ConsumerHealthItemImpl> = medications

    fun getTopics(): List<TopicImpl> = topics
}
