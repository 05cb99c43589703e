/*
 * A parcelable insurance subscription whose plan, relationship, subscriber fields,
 * primary-subscriber details and start and end dates are read through getters. Only the
 * relationship, subscriber id and suffix, and the primary subscriber's names and birth date have
 * setters. The health plan and coverage dates are read-only through this interface.
 */
package com.taldavo.sdk.entity.insurance

import android.os.Parcelable
import com.taldavo.sdk.entity.SDKLocalDate

interface Subscription : Parcelable {
    fun getHealthPlan(): HealthPlan?
    fun getRelationship(): Relationship?

    /**
     * Any of these may be null until set or received.
     */
    fun getSubscriberId(): String?
    fun getSubscriberSuffix(): String?

    fun getPrimarySubscriberFirstName(): String?
    fun getPrimarySubscriberLastName(): String?
    fun getPrimarySubscriberDateOfBirth(): SDKLocalDate?
    fun getStartDate(): SDKLocalDate?
    fun getEndDate(): SDKLocalDate?
    fun setPrimarySubscriberDateOfBirth(primarySubscriberDateOfBirth: SDKLocalDate)
    /**
     * The name setters accept null. setPrimarySubscriberDateOfBirth takes a non-null SDKLocalDate,
     * so a date can be replaced through it but not cleared.
     */
    fun setPrimarySubscriberFirstName(primarySubscriberFirstName: String?)
    fun setPrimarySubscriberLastName(primarySubscriberLastName: String?)
    fun setRelationship(relationship: Relationship?)
    fun setSubscriberId(subscriberId: String?)
    fun setSubscriberSuffix(subscriberSuffix: String?)
}
