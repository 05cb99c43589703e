package com.taldavo.sdk.entity.insurance

import android.os.Parcelable

/**
 * Parcelable marker; declares no payer accessors on this interface.
 */
interface PayerInfo : Parcelable
