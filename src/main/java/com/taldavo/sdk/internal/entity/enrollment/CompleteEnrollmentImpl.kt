package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.enrollment.CompleteEnrollment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Encapsulates the data necessary to complete a consumer enrollment.
 *
 * @property sdkApiKey The api key provided by your sdk-partner.
 * @property newUsername The new username to use to identify the consumer
 * @property newPassword The new password to associate with the username
 * @property currentLocationState The current geographic location of the consumer
 * @property currentLocationCountry The current country of the consumer
 * @property deviceToken A push token provided by firebase. This is used to send a push notification
 * in the event of a chat message during a video visit.
 * @property deviceModel The type of device (i.e. Apple, Samsung, HTC)
 * @property deviceOs The os version of the device
 * @property deviceName The user provided name for the device
 */

class CompleteEnrollmentImpl(
    @Expose @SerializedName("username") private val username: String,
    @Expose @SerializedName("password") private val password: String
) : AbsParcelableEntity(), CompleteEnrollment {

    @Expose
    @SerializedName("sdkApiKey")
    var sdkApiKey: String? = null

    /**
     * These are separate from the constructor's username and password and stay null unless the
     * setters run.
     */
    @Expose
    @SerializedName("newUsername")
    private var newUsername: String? = null

    @Expose
    @SerializedName("newPassword")
    private var newPassword: String? = null

    @Expose
    @SerializedName("deviceToken")
    var deviceToken: String? = null

    @Expose
    @SerializedName("deviceModel")
    var deviceModel: String? = null

    @Expose
    @SerializedName("deviceOs")
    var deviceOs: String? = null

    @Expose
    @SerializedName("deviceName")
    var deviceName: String? = null

    /**
     * Only the state and country codes are serialized; the State and Country objects below are
     * kept for this instance alone.
     */
    @Expose
    @SerializedName("currentLocationState")
    private var currentLocationStateCode: String? = null

    @Expose
    @SerializedName("currentLocationCountry")
    private var currentLocationCountryCode: String? = null

    @Transient
    private var currentLocationState: State? = null

    @Transient
    private var currentLocationCountry: Country? = null

    /**
     * {@inheritDoc}
     */
    override fun setCurrentLocationCountry(country: Country?) {
        // The object and its code are always updated together; a null country clears the
        // serialized code as well.
        currentLocationCountry = country
        currentLocationCountryCode = country?.code
    }

    /**
     * {@inheritDoc}
     */
    override fun setCurrentLocationState(state: State) {
        // State is non-null here, so the state code is always replaced and never cleared through
        // this setter.
        currentLocationState = state
        currentLocationStateCode = state.code
    }

    /**
     * {@inheritDoc}
     */
    override fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
    }

    /**
     * {@inheritDoc}
     */
    override fun setNewUsername(newUsername: String) {
        this.newUsername = newUsername
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(CompleteEnrollmentImpl::class.java)
    }
}
