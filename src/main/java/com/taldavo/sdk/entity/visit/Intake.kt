package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * Data object that represents intake questions.
 */
interface Intake : Parcelable
