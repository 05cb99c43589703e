/*
 * Builds the body of a card payment request: callers fill card and billing data through the
 * setters, and the private fields carry the JSON names. A Consumer argument gives the link from
 * its own payment link; a Visit argument gives the payment link of the visit's consumer and also
 * records the visit's encrypted id as engagementId. The card month is one-based in the interface
 * but zero-based in the stored field. setAddress overwrites the zip, so the order of setter calls
 * matters.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.billing.CreatePaymentRequest
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.visit.Visit
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.RestLink
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.visit.VisitImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class CreatePaymentRequestImpl : AbsParcelableEntity, CreatePaymentRequest {
    @SerializedName("nameOnCard") @Expose
    private var _nameOnCard: String? = null
    @SerializedName("creditCardNumber") @Expose
    private var _creditCardNumber: String? = null
    // stored zero-based, exposed one-based
    @SerializedName("creditCardMonth") @Expose
    private var _creditCardMonth: Int = 0
    @SerializedName("creditCardYear") @Expose
    private var _creditCardYear: Int = 0
    @SerializedName("creditCardZip") @Expose
    private var _creditCardZip: String? = null
    @SerializedName("creditCardSecCode") @Expose
    private var _creditCardSecCode: String? = null
    @SerializedName("address1") @Expose
    private var _address1: String? = null
    @SerializedName("address2") @Expose
    private var _address2: String? = null
    @SerializedName("city") @Expose
    private var _city: String? = null
    @SerializedName("state") @Expose
    private var _state: String? = null
    @SerializedName("country") @Expose
    private var _countryCode: String? = null
    @SerializedName("engagementId") @Expose
    private var engagementId: String? = null
    /**
     * Fixed at construction; null when the argument is not the internal implementation type, or
     * when the visit has no consumer.
     */
    val link: RestLink?

    override val address1: String?
        get() = _address1

    override val address2: String?
        get() = _address2

    /**
     * Adds one to the stored value, so a stored 0 reads as 1.
     */
    override val creditCardMonth: Int
        get() = _creditCardMonth + 1

    override val creditCardNumber: String?
        get() = _creditCardNumber

    override val creditCardSecCode: String?
        get() = _creditCardSecCode

    override val creditCardYear: Int
        get() = _creditCardYear

    override val creditCardZip: String?
        get() = _creditCardZip

    override val nameOnCard: String?
        get() = _nameOnCard

    override val countryCode: String?
        get() = _countryCode

    override val state: String?
        get() = _state

    override val city: String?
        get() = _city

    /**
     * @param consumer the consumer
     */
    constructor(consumer: Consumer) {
        link = if (consumer is ConsumerImpl) consumer.getLink("payment") else null
    }

    /**
     * @param visit The current visit
     */
    constructor(visit: Visit) {
        link = if (visit is VisitImpl) visit.getVisitConsumer()?.getLink("payment") else null
        setVisit(visit)
    }

    override fun setNameOnCard(name: String?) {
        _nameOnCard = name
    }

    override fun setCreditCardNumber(creditCardNumber: String?) {
        this._creditCardNumber = creditCardNumber
    }

    /**
     * Setting 12 stores 11, the value that goes into the creditCardMonth JSON field, and the
     * getter returns 12 again; no range check is made, so 0 stores -1.
     */
    override fun setCreditCardMonth(creditCardMonth: Int) {
        this._creditCardMonth = creditCardMonth - 1
    }

    override fun setCreditCardYear(creditCardYear: Int) {
        this._creditCardYear = creditCardYear
    }

    override fun setCreditCardZip(creditCardZip: String?) {
        this._creditCardZip = creditCardZip
    }

    override fun setCreditCardSecCode(creditCardSecCode: String?) {
        this._creditCardSecCode = creditCardSecCode
    }

    /**
     * Leaves engagementId unchanged when visit is null or not an AbsIdEntity, and sets it to null
     * when the entity has no id.
     */
    fun setVisit(visit: Visit?) {
        if (visit is AbsIdEntity) {
            val id = visit.id
            engagementId = id?.encryptedId
        }
    }

    override fun setAddress(address: Address) {
        _address1 = address.address1
        _address2 = address.address2
        _city = address.city
        // Only the state and country codes are kept; a null state or country leaves the matching
        // field null.
        val pojoState = address.state
        _state = pojoState?.code
        val pojoCountry = address.country
        _countryCode = pojoCountry?.code
        // Goes through the setter, so the address zip replaces any card zip set earlier; call
        // setCreditCardZip after setAddress to keep a different one.
        setCreditCardZip(address.zipCode)
    }

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<CreatePaymentRequestImpl> = AbsParcelableEntity.ParcelableCreator(CreatePaymentRequestImpl::class.java)
    }
}
