/*
 * Holds a consumer's insurance subscription: plan, subscriber id and suffix, coverage dates,
 * relationship, primary subscriber details and any eligibility response. Dates are kept as
 * epoch-millisecond strings and become SDKLocalDate only in the getters, while the birth-date
 * setter writes that same form back. A locally set relationship lives in a separate unserialized
 * field that takes priority over relationshipToSubscriberCode.
 */
package com.taldavo.sdk.internal.entity.insurance

import android.text.TextUtils
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.insurance.HealthPlan
import com.taldavo.sdk.entity.insurance.Relationship
import com.taldavo.sdk.entity.insurance.Subscription
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionImpl : AbsHashableEntity(), Subscription {

    /**
     * @return the health plan for this subscription
     */
    @Expose
    @SerializedName("healthPlan")
    private var healthPlan: HealthPlanImpl? = null

    /**
     * @return the subscriber id
     */
    @Expose
    @SerializedName("subscriberId")
    private var subscriberId: String? = null

    /**
     * @return the subscriber suffix
     */
    @Expose
    @SerializedName("subscriberSuffix")
    private var subscriberSuffix: String? = null

    @Expose
    @SerializedName("startDate")
    private var startDateString: String? = null

    @Expose
    @SerializedName("endDate")
    private var endDateString: String? = null

    /**
     * @return the relationship to the subscriber
     */
    @Expose
    @SerializedName("relationshipToSubscriberCode")
    private var relationshipToSubscriberCode: RelationshipImpl? = null

    /**
     * @return the primary subscriber first name
     */
    @Expose
    @SerializedName("primarySubscriberFirstName")
    private var primarySubscriberFirstName: String? = null

    /**
     * @return the primary subscriber last name
     */
    @Expose
    @SerializedName("primarySubscriberLastName")
    private var primarySubscriberLastName: String? = null

    @Expose
    @SerializedName("primarySubscriberDateOfBirth")
    private var primarySubscriberDateOfBirthString: String? = null

    /**
     * @return the relationship record
     */
    private var relationship: RelationshipImpl? = null

    /**
     * Eligibility result nested in the subscription JSON, if any; getEligibilityResponse has no
     * override modifier, so it is reachable only through this class.
     */
    @Expose
    @SerializedName("eligibilityResponse")
    private var eligibilityResponse: EligibilityResponse? = null

    fun getEligibilityResponse(): EligibilityResponse? {
        return eligibilityResponse
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so the !! that follows cannot meet null;
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    override fun getEndDate(): SDKLocalDate? {
        return if (TextUtils.isEmpty(endDateString)) null else SDKLocalDate.fromMillis(java.lang.Long.valueOf(endDateString!!))
    }

    override fun getHealthPlan(): HealthPlan? {
        return healthPlan
    }

    /**
     * Null or empty gives null; otherwise the parsed millisecond count is passed to
     * SDKLocalDate.fromMillis, and text that is not a whole number throws NumberFormatException.
     */
    override fun getPrimarySubscriberDateOfBirth(): SDKLocalDate? {
        return if (primarySubscriberDateOfBirthString == null || primarySubscriberDateOfBirthString!!.isEmpty()) {
            null
        } else SDKLocalDate.fromMillis(java.lang.Long.valueOf(primarySubscriberDateOfBirthString))
    }

    override fun getPrimarySubscriberFirstName(): String? {
        return primarySubscriberFirstName
    }

    override fun getPrimarySubscriberLastName(): String? {
        return primarySubscriberLastName
    }

    /**
     * A relationship set through setRelationship wins; when none was set, or the value passed was
     * not a RelationshipImpl, the one read from relationshipToSubscriberCode is returned.
     */
    override fun getRelationship(): Relationship? {
        return relationship ?: relationshipToSubscriberCode
    }

    /**
     * Same null-or-empty rule and parsing as the birth date.
     */
    override fun getStartDate(): SDKLocalDate? {
        return if (startDateString == null || startDateString!!.isEmpty()) {
            null
        } else SDKLocalDate.fromMillis(java.lang.Long.valueOf(startDateString))
    }

    override fun getSubscriberId(): String? {
        return subscriberId
    }

    override fun getSubscriberSuffix(): String? {
        return subscriberSuffix
    }

    /**
     * Hard cast: any HealthPlan other than a HealthPlanImpl throws ClassCastException.
     */
    fun setHealthPlan(healthPlan: HealthPlan) {
        this.healthPlan = healthPlan as HealthPlanImpl
    }

    /**
     * Stores the date as its millisecond count, so a date whose toDate().time is 86400000 is kept
     * as "86400000" and parsed back by the getter.
     */
    override fun setPrimarySubscriberDateOfBirth(primarySubscriberDateOfBirth: SDKLocalDate) {
        this.primarySubscriberDateOfBirthString = primarySubscriberDateOfBirth.toDate().time.toString()
    }

    override fun setPrimarySubscriberFirstName(primarySubscriberFirstName: String?) {
        this.primarySubscriberFirstName = primarySubscriberFirstName
    }

    override fun setPrimarySubscriberLastName(primarySubscriberLastName: String?) {
        this.primarySubscriberLastName = primarySubscriberLastName
    }

    /**
     * The safe cast turns null or any other Relationship type into null, which clears the override
     * and lets getRelationship fall back to relationshipToSubscriberCode.
     */
    override fun setRelationship(relationship: Relationship?) {
        this.relationship = relationship as? RelationshipImpl
    }

    override fun setSubscriberId(subscriberId: String?) {
        this.subscriberId = subscriberId
    }

    override fun setSubscriberSuffix(subscriberSuffix: String?) {
        this.subscriberSuffix = subscriberSuffix
    }

    /**
     * Uses relationshipToSubscriberCode, not the local relationship field, so setRelationship
     * leaves this array unchanged while the id, suffix, name and birth-date setters alter it.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(healthPlan, getSubscriberId(), getSubscriberSuffix(), startDateString, endDateString, relationshipToSubscriberCode, primarySubscriberDateOfBirthString,
                getPrimarySubscriberFirstName(), getPrimarySubscriberLastName())

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SubscriptionImpl::class.java)
    }
}
