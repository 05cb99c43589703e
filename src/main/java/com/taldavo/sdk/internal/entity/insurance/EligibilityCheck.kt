/*
 * Read-only result filled from JSON. A missing completed key leaves isCompleted false, and both
 * error fields stay null unless the server sends them.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The state of an eligibility check the server runs: whether it is done, and the error it ended
 * with, if any.
 */
class EligibilityCheck {

    @SerializedName("completed") @Expose
    val isCompleted: Boolean = false

    @SerializedName("errorReason") @Expose
    val errorReason: String? = null

    @SerializedName("errorMessage") @Expose
    val errorMessage: String? = null
}
