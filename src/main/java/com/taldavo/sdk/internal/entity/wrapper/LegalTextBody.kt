/*
 * Read-only text holder. getText is a second name for body, so both return the same string, null
 * when body is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The text of a legal document or notice: {"body": "..."}. Callers read it as getBody() or getText().
 */
class LegalTextBody {

    @Expose
    @SerializedName("body")
    val body: String? = null

    fun getText() = body
}
