/*
 * Holds one prescription record from a visit as Gson-mapped fields. Each field is read-only from
 * outside through a private setter and is filled from JSON by its @SerializedName key. Name and
 * description are not stored here; they are read through the nested term object. The creation date
 * is kept as raw text and turned into an SDKLocalDate only when asked for.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.health.TermImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitRxImpl : AbsIdEntity(), NamedSDKEntity {

    /**
     * Created at declaration, so name and description have an object to read from when the JSON
     * carries no term key.
     */
    @SerializedName("term")
    @Expose
    private val term = TermImpl()

    @SerializedName("createDate")
    @Expose
    private var createDate: String? = null

    @SerializedName("dispenseAsWritten")
    @Expose
    var isDispenseAsWritten: Boolean = false
        private set

    @SerializedName("asNeeded")
    @Expose
    var isAsNeeded: Boolean = false
        private set

    @SerializedName("stopWhenDirected")
    @Expose
    var isStopWhenDirected: Boolean = false
        private set

    @SerializedName("dosage")
    @Expose
    var dosage: String? = null
        private set

    @SerializedName("duration")
    @Expose
    var duration: String? = null
        private set

    @SerializedName("frequency")
    @Expose
    var frequency: String? = null
        private set

    @SerializedName("instructions")
    @Expose
    var instructions: String? = null
        private set

    @SerializedName("addlInstr")
    @Expose
    var addlInstr: String? = null
        private set

    @SerializedName("pharmacyNote")
    @Expose
    var pharmacyNote: String? = null
        private set

    @SerializedName("quantity")
    @Expose
    var quantity: String? = null
        private set

    @SerializedName("refills")
    @Expose
    var refills: Int = 0
        private set

    @SerializedName("measurementUnitQualifier")
    @Expose
    var measurementUnitQualifier: String? = null
        private set

    @SerializedName("hasBeenReported")
    @Expose
    var isHasBeenReported: Boolean = false
        private set

    @SerializedName("rxInstructions")
    @Expose
    var rxInstructions: String? = null
        private set

    override val name: String?
        get() = term.name

    val description: String?
        get() = term.description

    fun getCreateDate(): SDKLocalDate? {
        // Null and empty text both return null without calling parse. Other text is parsed again
        // on every call, because nothing is cached.
        return if (createDate.isNullOrEmpty()) null else SDKLocalDate.parse(createDate!!)
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitRxImpl::class.java)
    }

}
