/*
 * Mutable request body whose three fields all start null. param nests a LogMessageParamEntity as
 * its own object under the key param.
 */
package com.taldavo.sdk.internal.entity.logging

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a remote log request: the message, its level ("INFO", ...) and its parameter.
 */
class LogMessageEntity {

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("level")
    var level: String? = null

    @Expose
    @SerializedName("param")
    var param: LogMessageParamEntity? = null
}
