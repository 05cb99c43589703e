/*
 * A country with its code, name and optional states. Equality uses only the code, through
 * AbsHashableEntity.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryImpl : AbsHashableEntity(), Country {

    @Expose
    @SerializedName("code")
    override val code: String = ""

    @Expose
    @SerializedName("name")
    override val name: String = ""

    /**
     * Null when the server sent no "states". The states property exposes the same list typed as
     * List<State>.
     */
    @Expose
    @SerializedName("states")
    private val stateList: List<StateImpl>? = null

    override val states: List<State>?
        get() = stateList

    /**
     * Countries are equal by code, so a country without states finds its full entry in a list.
     */
    override fun getHashable(): Array<Any?> {
        // Example: two entries with code "US" are equal and hash alike, even if only one of them
        // lists states.
        return arrayOf(code)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(CountryImpl::class.java)
    }
}
