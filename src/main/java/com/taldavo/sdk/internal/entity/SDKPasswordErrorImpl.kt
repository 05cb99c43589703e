/*
 * An error that adds the list of password problems under the JSON key "passwordErrors". It extends
 * the parent's hashable values and text, and fromSdkError builds one from any SDKError.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SDKError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SDKPasswordErrorImpl : SDKErrorImpl(), SDKError {
    @Expose
    @SerializedName("passwordErrors")
    var passwordErrors: MutableList<String>? = null

    override fun getHashable(): Array<Any?> {
        return arrayOf(getSDKErrorReason(), responseSuggestionImpl, message, csrPhoneNumber, httpResponseCode, passwordErrors)
    }

    /**
     * The parent text is followed by a blank line. The first error sits on the same line as the
     * label. An empty list prints only the label, and a null list prints nothing more.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(super.toString())
        stringBuilder.append("\n\n")
        if (passwordErrors != null) {
            stringBuilder.append("Password Errors: ")
            for (error in passwordErrors!!) {
                stringBuilder.append(error).append("\n")
            }
        }
        return stringBuilder.toString()
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(SDKPasswordErrorImpl::class.java)

        /**
         * Copies the phone number, HTTP code, message and reason, and starts with an empty mutable
         * list. The response suggestion is left null.
         */
        @JvmStatic
        fun fromSdkError(sdkError: SDKError): SDKPasswordErrorImpl {
            return SDKPasswordErrorImpl().apply {
                csrPhoneNumber = sdkError.csrPhoneNumber
                csrPhoneNumber = sdkError.csrPhoneNumber
                httpResponseCode = sdkError.httpResponseCode
                message = sdkError.message
                setSDKErrorReason(sdkError.getSDKErrorReason())
                passwordErrors = mutableListOf()
            }

        }
    }
}
