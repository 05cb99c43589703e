/*
 * A consumer update request that Gson writes out from flat, exposed string fields while callers
 * work with typed values. Setters of the typed properties (address, current location state and
 * country, time zone) copy their parts into private serialized strings, which are the only form
 * written out. The constructors seed names and brandings through the base class, then add the
 * middle name and the SDK client key. The companion map turns property names into consumer detail
 * paths, which the base class uses to decide whether a field is editable.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.internal.AWSDKImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.TimeZone

abstract class AbsConsumerUpdateImpl : BaseConsumerUpdateImpl, AbsConsumerUpdate {

    @SerializedName("preferredLocale")
    override var preferredLocale: Locale? = null
    @SerializedName("timeZone")
    @Expose
    private var timeZoneId: String? = null
    @SerializedName("middleInitial")
    @Expose
    override var middleName: String? = null
    @SerializedName("sdkUserAuthKey")
    @Expose
    var consumerAuthKey: String? = null
    @SerializedName("email")
    @Expose
    override var email: String? = null
    @SerializedName("password")
    @Expose
    override var password: String? = null
    @Transient
    override var address: Address? = null
        set(value) {
            // The Address itself is transient, so only its pieces reach JSON. State and country
            // are stored as their codes, and they are copied only when the address has them.
            field = value
            address1 = value?.address1
            address2 = value?.address2
            city = value?.city
            value?.state?.let { addressState = it.code }
            value?.country?.let { addressCountry = it.code }
            zipCode = value?.zipCode
        }
    @SerializedName("currentLocationState")
    @Expose
    private var currentLocationStateCode: String? = null
    @Transient
    override var currentLocationState: State? = null
        set(value) {
            field = value
            currentLocationStateCode = value?.code
        }
    @SerializedName("currentLocationCountry")
    @Expose
    private var currentLocationCountryCode: String? = null
    @Transient
    var currentLocationCountry: Country? = null
        set(value) {
            field = value
            currentLocationCountryCode = value?.code
        }
    @SerializedName("phoneNumber")
    @Expose
    override var phone: String? = null
    @SerializedName("patientMrnId")
    @Expose
    var patientMrnId: String? = null

    /**
     * The zone is rebuilt from the stored ID on each read. java.util.TimeZone maps an unknown ID
     * to GMT rather than returning null, so null here means only that no zone was set.
     */
    val timeZone: TimeZone?
        get() = timeZoneId?.let { TimeZone.getTimeZone(it) }
    /**
     * Reads give the first letter of middleName: "Anne" gives "A", and empty gives null. Writes
     * replace the whole middleName, so setting "B" and then reading returns "B".
     */
    override var middleInitial: String?
        get() = firstLetter(middleName)
        set(value) {
            middleName = value
        }
    override fun fieldPaths(): Map<String, String> = fieldPathMap
    /**
     * Only the zone ID, such as "America/Chicago", is kept, because that is what the timeZone key
     * carries.
     */
    fun setTimeZone(timeZone: TimeZone) {
        timeZoneId = timeZone.id
    }

    @SerializedName("address1")
    @Expose
    private var address1: String? = null
    @SerializedName("address2")
    @Expose
    private var address2: String? = null
    @SerializedName("city")
    @Expose
    private var city: String? = null
    @SerializedName("zipCode")
    @Expose
    private var zipCode: String? = null
    @SerializedName("addressState")
    @Expose
    private var addressState: String? = null
    @SerializedName("addressCountry")
    @Expose
    private var addressCountry: String? = null
    @SerializedName("sdkApiKey")
    @Expose
    private var sdkApiKey: String? = null

    constructor() : super()

    constructor(awsdk: AWSDKImpl) : this(null, null, awsdk)

    /**
     * The base constructor copies the first name, last name and brandings. This constructor adds
     * the middle name and the SDK client key, so requests built this way carry sdkApiKey.
     */
    constructor(consumer: Consumer?, lockedFields: Set<String>?, awsdk: AWSDKImpl) : super(consumer, lockedFields) {
        if (null != consumer) {
            middleName = consumer.middleName
        }
        sdkApiKey = awsdk.clientKey
    }

    companion object {
        // field name to consumer details path, used to look up locked fields
        private val fieldPathMap: Map<String, String> = hashMapOf(
                "email" to "details.emailAddress", "phone" to "details.phoneNumber",
                "middleInitial" to "details.middleInitial", "middleName" to "details.middleName",
                "firstName" to "details.firstName", "lastName" to "details.lastName",
                "gender" to "details.gender",
                "dob" to "details.birthDate",
                "address1" to "details.primaryAddress.address1",
                "address2" to "details.primaryAddress.address2",
                "city" to "details.primaryAddress.city", "state" to "details.primaryAddress.state",
                "zipCode" to "details.primaryAddress.zipCode",
                "gender" to "genderIdentity", "biologicalSex" to "details.gender"
        )

    }

}
