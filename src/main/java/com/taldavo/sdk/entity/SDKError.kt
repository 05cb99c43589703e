package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity that represents a SDK error response.
 */
interface SDKError : Parcelable {

    /**
     * @return a (short) status error description.
     */
    val message: String?

    /**
     * @return the status code of the HTTP response.
     */
    val httpResponseCode: Int

    /**
     * @return The contact number for a client care representative to call for issue resolution.
     */
    val csrPhoneNumber: String?

    /**
     * @return A string constant identifying the error response.
     */
    fun getSDKErrorReason(): String?
}
