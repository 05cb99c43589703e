/*
 * Stores one set of visit vital signs as nullable Gson-mapped fields. It offers a check for
 * whether any value is present and returns an array of selected values to the base class through
 * getHashable.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Vitals
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VitalsImpl : AbsHashableEntity(), Vitals {

    @SerializedName("systolic")
    @Expose
    override var systolic: Int? = null

    @SerializedName("diastolic")
    @Expose
    override var diastolic: Int? = null

    @SerializedName("temperature")
    @Expose
    override var temperature: Double? = null

    @SerializedName("weight")
    @Expose
    override var weight: Double? = null

    @SerializedName("weightMajor")
    @Expose
    override var weightMajor: Int? = null

    @SerializedName("weightMinor")
    @Expose
    override var weightMinor: Int? = null

    @SerializedName("heightMajor")
    @Expose
    override var heightMajor: Int? = null

    @SerializedName("heightMinor")
    @Expose
    override var heightMinor: Int? = null

    /**
     * bmi is the only field here that does not override a Vitals member, so it is reachable only
     * through this class.
     */
    @SerializedName("bmi")
    @Expose
    var bmi: Double? = null

    @SerializedName("pulse")
    @Expose
    override var pulse: Int? = null


    /**
     * True only when all ten fields are null; a single value such as pulse = 72 makes it false.
     */
    val isEmpty: Boolean
        get() = systolic == null && diastolic == null && weight == null && temperature == null &&
                weightMajor == null && weightMinor == null && heightMajor == null &&
                heightMinor == null && bmi == null && pulse == null

    /**
     * Lists six of the ten fields and leaves out weightMajor, weightMinor, heightMajor and
     * heightMinor. Two instances that differ only in those four give equal arrays.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(weight, temperature, diastolic, systolic, bmi, pulse)
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VitalsImpl::class.java)
    }
}
