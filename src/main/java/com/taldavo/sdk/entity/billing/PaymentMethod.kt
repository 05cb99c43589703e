package com.taldavo.sdk.entity.billing

import android.os.Parcelable

/**
 * An SDK entity to represent a payment method
 */
interface PaymentMethod : Parcelable
