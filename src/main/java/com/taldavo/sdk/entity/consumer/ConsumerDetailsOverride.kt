/*
 * Declares mutable, nullable details that a caller fills in; since it is Parcelable, a filled
 * object can travel in an Intent or Bundle.
 */
package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

/**
 * Consumer details that replace the consumer's own for one visit.
 */
interface ConsumerDetailsOverride : ConsumerMarker, Parcelable {
    var consumerMrnId: String?
    var firstName: String?
    var middleName: String?
    var lastName: String?
    var gender: String?
    var genderIdentity: String?
    var email: String?
    var phone: String?
}
