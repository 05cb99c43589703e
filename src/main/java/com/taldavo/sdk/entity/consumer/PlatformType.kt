package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

/**
 * An SDK entity to represent a platform type
 */
interface PlatformType : Parcelable
