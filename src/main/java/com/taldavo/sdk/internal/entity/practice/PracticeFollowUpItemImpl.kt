/*
 * Describes a follow-up item read from JSON: the member, the referring provider, the assigned
 * practice, free-text notes and a creation time kept as a string. The concrete Impl objects are
 * handed out through the Consumer, Provider and Practice interfaces. The time is converted to a
 * Date on each call, and all five values together make up the hashable array.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.entity.practice.PracticeFollowUpItem
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * <p>Implementation for [PracticeFollowUpItem].</p>
 */
internal class PracticeFollowUpItemImpl : AbsHashableEntity(), PracticeFollowUpItem {

    @SerializedName("member")
    @Expose
    val consumerImpl: ConsumerImpl? = null

    @SerializedName("referringProvider")
    @Expose
    val referringProviderImpl: ProviderImpl? = null

    @SerializedName("practice")
    @Expose
    val practiceImpl: PracticeImpl? = null

    @SerializedName("dateCreated")
    @Expose
    private val dateCreated: String? = null

    @SerializedName("notes")
    @Expose
    private val notes: String = ""

    override fun getNotes(): String = notes

    /**
     * Treats dateCreated as epoch milliseconds: null or empty gives null, and "0" gives the Date
     * at the start of the epoch. A new Date is built on every call.
     */
    override fun createdDate(): Date? =
        if (dateCreated.isNullOrEmpty()) null else Date(dateCreated.toLong())

    override fun getConsumer(): Consumer? = consumerImpl

    override fun getReferringProvider(): Provider? = referringProviderImpl

    override fun getAssignedPractice(): Practice? = practiceImpl

    override fun getHashable(): Array<Any?> =
        arrayOf<Any?>(dateCreated, getNotes(), consumerImpl, referringProviderImpl, practiceImpl)

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PracticeFollowUpItemImpl::class.java)
    }
}
