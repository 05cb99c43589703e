/*
 * Consumer detail overrides sent as flat JSON. The address and birth date are written only through
 * their setters, which flatten them into private strings.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.consumer.ConsumerDetailsOverride
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ConsumerDetailsOverrideImpl : AbsParcelableEntity(), ConsumerDetailsOverride {

    @SerializedName("mrnId")
    @Expose
    override var consumerMrnId: String? = null
    @SerializedName("firstName")
    @Expose
    override var firstName: String? = null
    @SerializedName("middleName")
    @Expose
    override var middleName: String? = null
    @SerializedName("lastName")
    @Expose
    override var lastName: String? = null
    @SerializedName("gender")
    @Expose
    override var gender: String? = null
    /**
     * The genderIdentity property is written under the genderIdentityKey key.
     */
    @SerializedName("genderIdentityKey")
    @Expose
    override var genderIdentity: String? = null
    @SerializedName("email")
    @Expose
    override var email: String? = null
    @SerializedName("dob")
    @Expose
    private var dobText: String? = null
    @SerializedName("address1")
    @Expose
    private var address1: String? = null
    @SerializedName("address2")
    @Expose
    private var address2: String? = null
    @SerializedName("city")
    @Expose
    private var city: String? = null
    @SerializedName("state")
    @Expose
    private var state: String? = null
    @SerializedName("zipCode")
    @Expose
    private var zipCode: String? = null
    @SerializedName("phone")
    @Expose
    override var phone: String? = null

    /**
     * A null address leaves the stored address fields unchanged. The state is stored as its code,
     * and the address's country is not copied.
     */
    fun setAddress(address: Address?) {
        address?.let {
            address1 = it.address1
            address2 = it.address2
            city = it.city
            state = it.state?.code
            zipCode = it.zipCode
        }
    }

    fun setDob(date: SDKLocalDate?) {
        // The date is stored in the text form that SDKLocalDate.toString() produces, and null
        // clears it.
        dobText = date?.toString()
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ConsumerDetailsOverrideImpl::class.java)
    }

}
