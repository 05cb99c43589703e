package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * Extends Parcelable, so every follow-up item implementation must be parcelable.
 */
interface PostVisitFollowUpItem : Parcelable {
    /**
     * A brief description of the follow-up item.
     * @return The brief description
     */
    val description: String?
}
