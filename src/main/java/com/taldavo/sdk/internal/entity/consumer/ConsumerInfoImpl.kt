/*
 * Holds the account-level consumer fields read from the payload, such as address, member type,
 * legal residence, brandings, date of birth and email, and serves them through the ConsumerInfo
 * getters that ConsumerImpl inherits. Most getters return the stored field; getDob alone converts,
 * by parsing the stored string.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AccountImpl
import com.taldavo.sdk.internal.entity.AddressImpl
import com.taldavo.sdk.internal.entity.StateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation of [ConsumerInfo].
 */
open class ConsumerInfoImpl : AccountImpl(), ConsumerInfo {
    @SerializedName("address")
    @Expose
    private var address: AddressImpl? = null

    @SerializedName("memberType")
    @Expose
    private var memberType: String? = null

    /**
     * Open, and returned by getCurrentLocationState, so the payload's legal residence is what
     * answers the current-location question.
     */
    @SerializedName("legalResidence")
    @Expose
    open var legalResidence: StateImpl? = null

    @SerializedName("brandings")
    @Expose
    private var brandings: ArrayList<String>? = null

    /**
     * Stored as a string, so any JSON string value deserializes; parsing waits until getDob is
     * called.
     */
    @SerializedName("dob")
    @Expose
    private val dobMillis: String = ""

    @SerializedName("email")
    @Expose
    private val email = ""

    override fun getAddress(): AddressImpl? {
        return address
    }

    override fun getConsumerType(): String? {
        return memberType
    }

    override fun getCurrentLocationState(): State? {
        return legalResidence
    }

    /**
     * Returns the stored ArrayList itself, so a caller that changes it changes the list this
     * object holds.
     */
    override fun getBrandings(): ArrayList<String>? {
        return brandings
    }

    /**
     * dob holds epoch milliseconds as a decimal string; null when absent or not a whole number.
     */
    override fun getDob(): SDKLocalDate? {
        return dobMillis.toLongOrNull()?.let { SDKLocalDate.fromMillis(it) }
    }

    override fun getEmail(): String {
        return email
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ConsumerInfoImpl> = AbsParcelableEntity.ParcelableCreator(
            ConsumerInfoImpl::class.java
        )
    }
}
