/*
 * Holds the value and its type as plain strings, both null until set, serialized under value and
 * type.
 */
package com.taldavo.sdk.internal.entity.logging

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The value that fills the "{0}" placeholder of a remote log message, with its type.
 */
class LogMessageParamEntity {

    @Expose
    @SerializedName("value")
    var value: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null
}
