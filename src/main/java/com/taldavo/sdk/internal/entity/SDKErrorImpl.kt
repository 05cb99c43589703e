/*
 * An error returned by the service, read from JSON and parceled as JSON. Besides the message,
 * phone number and HTTP code, it may carry a response suggestion. toString formats all of these
 * into a multi-line text that can be shown to a user.
 */
package com.taldavo.sdk.internal.entity

import android.text.TextUtils

import com.taldavo.sdk.entity.EntityMarker
import com.taldavo.sdk.entity.SDKError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SDKErrorImpl : AbsHashableEntity(), SDKError {

    /**
     * The JSON key "olcError" fills this reason, which is read back through getSDKErrorReason.
     */
    @Expose
    @SerializedName("olcError")
    private var sdkErrorReason: String? = null

    @Expose
    @SerializedName("responseSuggestion")
    private var responseSuggestion: SDKResponseSuggestionImpl? = null

    @Expose
    @SerializedName("message")
    override var message: String? = null

    @Expose
    @SerializedName("csrPhoneNumber")
    override var csrPhoneNumber: String? = null

    @Expose
    @SerializedName("httpResponseCode")
    override var httpResponseCode: Int = 0

    val responseSuggestionImpl: SDKResponseSuggestionImpl?
        get() = responseSuggestion

    fun setResponseSuggestion(responseSuggestion: SDKResponseSuggestionImpl?) {
        this.responseSuggestion = responseSuggestion
    }

    override fun getSDKErrorReason(): String? {
        return sdkErrorReason
    }

    fun setSDKErrorReason(sdkErrorReason: String?) {
        this.sdkErrorReason = sdkErrorReason
    }

    override fun getHashable(): Array<Any?> {
        return arrayOf(getSDKErrorReason(), responseSuggestionImpl, message, csrPhoneNumber, httpResponseCode)
    }

    /**
     * Returns the same suggestion object, typed only as EntityMarker.
     */
    fun getSDKResponseSuggestion(): EntityMarker? {
        return responseSuggestionImpl
    }

    /**
     * The suggestion block prints the title, then the suggestion, then its value in parentheses,
     * followed by a blank line. The description is not printed.
     */
    override fun toString() : String {
        val stringBuilder = StringBuilder()
        responseSuggestionImpl?.let {
            stringBuilder.append(it.title).append("\n")
            stringBuilder.append(it.suggestion).append("\n(")
            stringBuilder.append(it.getSDKSuggestion()).append(")\n\n")
        }
        // isEmpty is true for both null and "", so either skips the message line.
        if (!TextUtils.isEmpty(message)) {
            stringBuilder.append(message).append("\n")
        }
        // The reason is always printed. A null reason appears as "(null)".
        stringBuilder.append("(").append(getSDKErrorReason()).append(")\n")
        // The default code 0 omits this line. For example, message "Invalid input", a null reason
        // and code 400 give "Invalid input\n(null)\nHTTP 400".
        if (httpResponseCode > 0) {
            stringBuilder.append("HTTP ").append(httpResponseCode)
        }
        return stringBuilder.toString()
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(SDKErrorImpl::class.java)
    }
}
