/*
 * Models a pharmacy record read from JSON: name, phone and fax in raw and formatted form, email,
 * address, coordinates, distance and a delete date. Its id comes from the idJson key when that is
 * present and falls back to the inherited id otherwise. Whether the pharmacy is active is derived
 * from the delete date rather than stored.
 */
package com.taldavo.sdk.internal.entity.pharmacy

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.pharmacy.Pharmacy
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.AddressImpl
import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [Pharmacy].</p>
 */
class PharmacyImpl : AbsIdEntity(), Pharmacy {

    @SerializedName("name")
    @Expose
    override val name = ""

    /**
     * Read from the idJson key. When it is non-null, getId returns it in place of the inherited
     * id.
     */
    @SerializedName("idJson")
    @Expose
    private var pharmacyId: Id? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("formattedPhone")
    @Expose
    var formattedPhone: String? = null

    @SerializedName("fax")
    @Expose
    var fax: String? = null

    @SerializedName("formattedFax")
    @Expose
    var formattedFax: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("address")
    @Expose
    var addressImpl: AddressImpl? = null

    @SerializedName("longitude")
    @Expose
    var longitude: Float = 0.toFloat()

    @SerializedName("latitude")
    @Expose
    var latitude: Float = 0.toFloat()

    @SerializedName("deleteDate")
    @Expose
    var deleteDate: String? = null

    @SerializedName("distance")
    @Expose
    var distance: Double = 0.toDouble()

    override fun getId(): Id = pharmacyId ?: super.getId()

    override fun getAddress(): Address? = addressImpl

    /**
     * A pharmacy counts as active only while deleteDate is null or empty. For example, a
     * deleteDate of "" gives true, while any non-empty date string gives false.
     */
    override fun isActive(): Boolean = deleteDate.isNullOrEmpty()

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PharmacyImpl::class.java)
    }
}
