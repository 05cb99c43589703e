/*
 * A state read from JSON by Gson. It holds a code, a name, its country and a legalResidence flag.
 * Only the code goes into the hashable values. For example, two states both with code "CA" give
 * equal hashable arrays even if their names differ.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class StateImpl : AbsHashableEntity(), State {
    @Expose
    @SerializedName("legalResidence")
    private val legalResidence: Boolean = false

    @Expose
    @SerializedName("country")
    private val country: CountryImpl? = null

    @Expose
    @SerializedName("code")
    override val code: String = ""

    @Expose
    @SerializedName("name")
    override val name: String = ""

    val countryImpl: CountryImpl?
        get() = country

    fun getCountry(): Country? {
        return countryImpl
    }

    override fun getHashable(): Array<Any?> {
        return arrayOf(code)
    }

    /**
     * The JSON key "legalResidence" backs this flag. It is false when the key is missing.
     */
    override val isSupportedForCurrentLocation: Boolean
        get() = legalResidence

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(StateImpl::class.java)
    }
}
