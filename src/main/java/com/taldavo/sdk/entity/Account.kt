package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity that represents the name of a consumer.
 */
interface Account : Parcelable {

    /**
     * @return the consumer's first name.
     */
    val firstName: String

    /**
     * @return the consumer's middle initial.
     */
    val middleInitial: String

    /**
     * @return the consumer's middle name.
     */
    val middleName: String

    /**
     * @return the consumer's last name.
     */
    val lastName: String

    /**
     * It will concatenate, on a single line, the firstName,
     * middleName (or middleInitial) and lastName:
     * "{firstName} {middleName} {lastName}".
     *
     * Note that it ignores gaps within the name of empty middleInitial and
     * empty middleName.
     * @return full name of a consumer
     */
    val fullName: String
}
