package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * A state formulary restriction for prescription drugs.
 */
interface StateFormularyRestriction : Parcelable {
    val isRestrictedToOtc: Boolean
}
