package com.taldavo.sdk.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.entity.SDKLocalDate

/**
 * A marker entity that defines the updatable portions of a consumer's information, which is used
 * when a consumer is modifying one or more of their name components or gender.
 */
interface BaseConsumerUpdate : Parcelable {

    /**
     * First and last name are required, while middle initial, middle name and gender may be null.
     */
    var firstName: String?

    var middleInitial: String?

    var middleName: String?

    var lastName: String?

    fun isEditable(key: String): Boolean

    var dob: SDKLocalDate?

    /**
     * The consumer's gender; see also genderIdentityKey.
     */
    var gender: String?

    var genderIdentityKey: String?
}
