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
    val firstName: String

    val middleInitial: String?

    val middleName: String?

    val lastName: String

    fun isEditable(key: String): Boolean

    fun getDob(): SDKLocalDate

    /**
     * The consumer's gender; see also genderIdentityKey.
     */
    val gender: String?

    val genderIdentityKey: String
}
