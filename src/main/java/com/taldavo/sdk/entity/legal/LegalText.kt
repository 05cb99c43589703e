/*
 * A titled legal text with a required flag and a settable acceptance flag.
 */
package com.taldavo.sdk.entity.legal

import android.os.Parcelable

interface LegalText : Parcelable {
    fun getTitle(): String
    fun isRequired(): Boolean
    fun isAccepted(): Boolean
    fun setAccepted(accepted: Boolean)
}
