package com.taldavo.sdk.entity.insurance

import android.os.Parcelable
import com.taldavo.sdk.entity.SDKLocalDate

interface Subscription : Parcelable {
    val healthPlan: HealthPlan
    val relationship: Relationship

    /**
     * Subscriber fields may be null; healthPlan and relationship are never null.
     */
    val subscriberId: String?
    val subscriberSuffix: String?

    val primarySubscriberFirstName: String?
    val primarySubscriberLastName: String?
    val primarySubscriberDateOfBirth: SDKLocalDate?
}
