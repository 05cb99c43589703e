package com.taldavo.sdk.entity.insurance

import android.os.Parcelable

/**
 * What the payer of a health plan requires.
 */
interface PayerInfo : Parcelable {
    val isSuppressCharge: Boolean
    val isShowPrimarySubscriberQuestion: Boolean
}
