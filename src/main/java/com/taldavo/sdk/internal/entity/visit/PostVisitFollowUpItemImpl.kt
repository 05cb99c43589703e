/*
 * Models one follow-up item after a visit, read from JSON. The time and the created date arrive as
 * text and are parsed into numbers on each access, not at deserialization. The referral details
 * are stored as the concrete class and exposed through the interface type. The hash values use the
 * raw text, so hashing never parses anything.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItemReferralDetails
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Concrete implementation of [AbsHashableEntity] for a [PostVisitFollowUpItem]
 */
class PostVisitFollowUpItemImpl : AbsHashableEntity(), PostVisitFollowUpItem {

    @SerializedName("description")
    @Expose
    override val description: String? = ""

    /**
     * Kept as raw text; the time getter parses it each time it is read.
     */
    @SerializedName("time")
    @Expose
    private val timeText: String = ""

    @SerializedName("type")
    @Expose
    override var type: String? = null
        private set

    @SerializedName("category")
    @Expose
    override var category: String? = null
        private set

    /**
     * Text holding epoch milliseconds; createdDate() parses it, and it is null when the key is
     * absent.
     */
    @SerializedName("createdDate")
    @Expose
    private var createdDateText: String? = null

    @SerializedName("resolved")
    @Expose
    override var isResolved: Boolean = false
        private set

    @SerializedName("specialtyName")
    @Expose
    override var specialtyName: String? = null
        private set

    @SerializedName("reason")
    @Expose
    override var reason: String? = null
        private set

    @SerializedName("notes")
    @Expose
    override var notes: String? = null
        private set

    @SerializedName("detail")
    @Expose
    var referralDetailsImpl: PostVisitFollowUpItemReferralDetailsImpl? = null
        private set

    /**
     * Returns the same object as referralDetailsImpl, typed as the interface.
     */
    override val referralDetails: PostVisitFollowUpItemReferralDetails?
        get() = referralDetailsImpl

    /**
     * toLong throws NumberFormatException when the text is not a whole number, and this includes
     * the default "" when the JSON has no "time" key. "42" gives 42L.
     */
    override val time: Long
        get() = timeText.toLong()

    override fun getHashable(): Array<Any?> =
        arrayOf(
            description,
            timeText,
            type,
            category,
            createdDateText,
            isResolved,
            specialtyName,
            reason,
            notes,
            referralDetailsImpl
        )

    /**
     * A null text gives a null Date. Otherwise the number counts milliseconds since the epoch, so
     * "1000" gives one second past it; text that is not a number throws NumberFormatException.
     */
    override fun createdDate(): Date? = createdDateText?.let { Date(it.toLong()) }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PostVisitFollowUpItemImpl::class.java)
    }
}
