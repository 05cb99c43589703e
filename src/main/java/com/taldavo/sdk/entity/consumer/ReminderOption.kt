package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

/**
 * Represents the option a consumer chose to send a reminder to.
 */
interface ReminderOption : Parcelable {

    /**
     * The value is nullable, so callers must handle it being absent.
     */
    val value: String?
}
