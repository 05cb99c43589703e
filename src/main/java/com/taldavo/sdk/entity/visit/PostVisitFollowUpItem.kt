package com.taldavo.sdk.entity.visit

import android.os.Parcelable
import java.util.Date

/**
 * Extends Parcelable, so every follow-up item implementation must be parcelable.
 */
interface PostVisitFollowUpItem : Parcelable {
    /**
     * A brief description of the follow-up item.
     * @return The brief description
     */
    val description: String?

    val type: String?

    val category: String?

    val isResolved: Boolean

    val specialtyName: String?

    val reason: String?

    val notes: String?

    val referralDetails: PostVisitFollowUpItemReferralDetails?

    val time: Long

    fun createdDate(): Date?
}
