package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The Topic entity.
 */
interface Topic : Parcelable
