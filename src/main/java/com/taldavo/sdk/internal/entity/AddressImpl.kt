/*
 * An address whose fields map to JSON keys through Gson, parceled as JSON by its base class and
 * compared through the values it lists in getHashable.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AddressImpl : AbsHashableEntity(), Address {
    @Expose
    @SerializedName("address1")
    override var address1: String? = null

    @Expose
    @SerializedName("address2")
    override var address2: String? = null

    @Expose
    @SerializedName("city")
    override var city: String? = null

    @Expose
    @SerializedName("zipCode")
    override var zipCode: String? = null

    /**
     * State and country are stored as their concrete classes so that Gson can build them from
     * JSON; the public properties expose them through their interfaces.
     */
    @Expose
    @SerializedName("state")
    private var stateImpl: StateImpl? = null

    @Expose
    @SerializedName("country")
    private var countryImpl: CountryImpl? = null

    override val country: Country?
        get() = countryImpl

    /**
     * Country and state are read through their public getters, so they contribute the stored
     * concrete objects or null.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(address1, address2, city, state, zipCode, country)
    }

    override val state: State?
        get() = stateImpl

    /**
     * The safe cast stores only CountryImpl instances; passing any other Country implementation
     * clears the field to null.
     */
    fun setCountry(country: Country?) {
        this.countryImpl = country as? CountryImpl
    }

    fun setState(state: State?) {
        this.stateImpl = state as? StateImpl
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(AddressImpl::class.java)
    }
}
