package com.taldavo.sdk.entity.enrollment

import android.os.Parcelable

/**
 * Parcelable marker; no rule accessors are declared on this interface.
 */
interface PasswordRules : Parcelable
