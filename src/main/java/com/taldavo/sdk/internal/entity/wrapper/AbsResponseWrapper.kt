/*
 * Subclasses only fix T. Gson reads the data key into the inherited field, which stays null when
 * the key is missing, and unwrap returns that field unchanged.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The envelope every wrapper reads: the result under the key "data", {"data": <result>}.
 * unwrap() returns that same instance, so changes made through getData() reach the callback.
 */
abstract class AbsResponseWrapper<T> : ResponseWrapper {

    @Expose
    @SerializedName("data")
    val data: T? = null

    override fun unwrap(): Any? = data
}
