package com.taldavo.sdk.entity.enrollment

import android.os.Parcelable

/**
 * Parcelable marker for enrollment completion; it declares no members of its own.
 */
interface CompleteEnrollment : Parcelable
