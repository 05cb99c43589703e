/*
 * Holds one lab test code, with its code and name filled from JSON through the Gson-annotated
 * fields. getHashable hands both values to the base entity, and the companion CREATOR lets the
 * class travel as a Parcelable.
 */
package com.taldavo.sdk.internal.entity.visit

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsHashableEntity] for a lab test code
 */
class LabCodeImpl : AbsHashableEntity(), Parcelable {

    /**
     * The setters are private, so outside this class the values can only come from
     * deserialization; each stays "" when its JSON key is absent.
     */
    @SerializedName("testCode")
    @Expose
    var testCode: String = ""
        private set

    @SerializedName("testName")
    @Expose
    var testName: String = ""
        private set

    /**
     * The code comes first and the name second, and neither value is ever null.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(testCode, testName)

    companion object {
        // @JvmField turns CREATOR into a static Java field, which is where Android's Parcelable
        // mechanism looks for it.
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(LabCodeImpl::class.java)
    }
}
