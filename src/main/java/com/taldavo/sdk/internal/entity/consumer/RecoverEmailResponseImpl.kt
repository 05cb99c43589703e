/*
 * Holds a status string and an email read from the JSON key "email"; redactedEmail stays "" when
 * that key is absent. getHashable returns both, status first, as its identity values, and CREATOR
 * rebuilds it from a Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecoverEmailResponseImpl : AbsHashableEntity(), Parcelable {

    @Expose
    @SerializedName("status")
    var status: String? = null
        private set

    @Expose
    @SerializedName("email")
    val redactedEmail: String = ""

    override fun getHashable(): Array<Any?> = arrayOf(status, redactedEmail)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(RecoverEmailResponseImpl::class.java)
    }
}
