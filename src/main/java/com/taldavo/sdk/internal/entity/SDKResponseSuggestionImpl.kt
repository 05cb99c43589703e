/*
 * A suggestion attached to an error. The JSON "value" key is read through getSDKSuggestion, and
 * SDKErrorImpl.toString prints it in parentheses after the title and suggestion.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.EntityMarker
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SDKResponseSuggestionImpl : AbsHashableEntity(), EntityMarker {
    @Expose
    @SerializedName("value")
    private val value: String? = null

    @Expose
    @SerializedName("title")
    val title: String? = null

    @Expose
    @SerializedName("description")
    val description: String? = null

    @Expose
    @SerializedName("suggestion")
    val suggestion: String? = null

    fun getSDKSuggestion(): String? {
        return value
    }

    /**
     * Lists the value first, then title, description and suggestion. All four may be null when
     * their keys are missing.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(getSDKSuggestion(), title, description, suggestion)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(SDKResponseSuggestionImpl::class.java)
    }


}
