package com.taldavo.sdk.entity.legal

import android.os.Parcelable

interface LegalText : Parcelable {
    /**
     * Write-only flag: no getter for acceptance is declared on this interface.
     */
    fun setAccepted(accepted: Boolean)
}
