/*
 * Holds a consumer's profile as parsed from the JSON names given by @SerializedName, adding
 * locale, gender, phone, subscription, proxy and visit-eligibility data to the fields it inherits
 * from ConsumerInfoImpl. The Consumer interface methods return these private fields with no
 * conversion, so the payload alone decides what each getter returns. After the object is built,
 * the only members of this class that change its state are setParentId and the subscription
 * setter. CREATOR lets the object be passed as a Parcelable.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.insurance.Subscription
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Implementation of [Consumer], a representation of a user.
 */
open class ConsumerImpl : ConsumerInfoImpl(), Consumer {
    @Expose
    @SerializedName("preferredLocale")
    private var preferredLocale: Locale? = null

    @SerializedName("eligibleForVisit")
    @Expose
    private var eligibleForVisit = false

    /**
     * Nested consumers of the same type, and the list that both isDependent and getProxies read.
     */
    @SerializedName("proxies")
    @Expose
    private var proxies: List<ConsumerImpl>? = null

    /**
     * Comes from the payload and is returned as is; it is not counted from the proxies list.
     */
    @SerializedName("dependentCount")
    @Expose
    private var dependentCount = 0

    @SerializedName("localizedGenderDisplayName")
    @Expose
    private var localizedGenderDisplayName: String? = null

    @SerializedName("genderIdentity")
    @Expose
    private var genderIdentity: GenderIdentityImpl? = null

    /**
     * A dependent's entity id is its parent's id, which requests made for the dependent send as
     * the member.
     */
    fun setParentId(parentId: Id?) {
        entityId = parentId
    }

    @SerializedName("patientMrnId")
    @Expose
    private var patientMrnId: String? = null

    /**
     * Starts as UNKNOWN and is the only value getGender returns; this class has no setter for it,
     * so only the payload can replace it.
     */
    @SerializedName("genderEnum")
    @Expose
    private val genderEnum = "UNKNOWN"

    @SerializedName("age")
    @Expose
    private val age: String? = ""

    @SerializedName("enrolled")
    @Expose
    private var enrolled = false

    /**
     * The JvmName makes the setter appear to Java as setSubscription, while getSubscription below
     * returns this same value typed as the Subscription interface.
     */
    @SerializedName("subscription")
    @Expose
    @set:JvmName("setSubscription")
    var subscriptionImpl: SubscriptionImpl? = null

    @SerializedName("phone")
    @Expose
    private var phone: String? = null

    @SerializedName("formattedPhone")
    @Expose
    private var formattedPhone: String? = null

    @SerializedName("appointmentReminderTextsEnabled")
    @Expose
    private var appointmentReminderTextsEnabled = false

    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null

    @SerializedName("sdkUserId")
    @Expose
    private var sdkUserId: String? = null

    override fun getGender(): String {
        return genderEnum
    }

    override fun getSubscription(): Subscription? {
        return subscriptionImpl
    }

    override fun getGenderIdentity(): GenderIdentityImpl? {
        return genderIdentity
    }

    /**
     * True when proxies holds at least one entry; a null or empty list gives false.
     */
    override fun isDependent(): Boolean {
        return !proxies.isNullOrEmpty()
    }

    override fun getAge(): String? {
        return age
    }

    override fun getDependentCount(): Int {
        return dependentCount
    }

    override fun getFormattedPhone(): String? {
        return formattedPhone
    }

    override fun getLocalizedGenderName(): String? {
        return localizedGenderDisplayName
    }

    override fun getPhone(): String? {
        return phone
    }

    override fun getPreferredLocale(): Locale? {
        return preferredLocale
    }

    /**
     * Kotlin's read-only List is covariant, so the List<ConsumerImpl> field is returned as
     * List<Consumer> without building a new list.
     */
    override fun getProxies(): List<Consumer>? {
        return proxies
    }

    override fun getSdkUserId(): String? {
        return sdkUserId
    }

    override fun getSourceId(): String? {
        return sourceId
    }

    override fun isAppointmentReminderTextsEnabled(): Boolean {
        return appointmentReminderTextsEnabled
    }

    override fun isEligibleForVisit(): Boolean {
        return eligibleForVisit
    }

    override fun isEnrolled(): Boolean {
        return enrolled
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ConsumerImpl> = AbsParcelableEntity.ParcelableCreator(
            ConsumerImpl::class.java
        )
    }
}
