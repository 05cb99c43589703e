package com.taldavo.sdk.entity.practice

import android.os.Parcelable

/**
 * Parcelable marker; declares no follow-up accessors on this interface.
 */
interface PracticeFollowUpItem : Parcelable
