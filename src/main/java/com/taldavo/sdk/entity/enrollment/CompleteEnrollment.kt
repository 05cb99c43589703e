package com.taldavo.sdk.entity.enrollment

import android.os.Parcelable
import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State

/**
 * The data that completes an enrollment: the new credentials and the current location.
 */
interface CompleteEnrollment : Parcelable {
    fun setCurrentLocationCountry(country: Country?)
    fun setCurrentLocationState(state: State)
    fun setNewPassword(newPassword: String)
    fun setNewUsername(newUsername: String)
}
