package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity that contains a physical address.
 */
interface Address : Parcelable {

    /**
     * @return first line of the address.
     */
    val address1: String?

    /**
     * @return second line of the address.
     */
    val address2: String?

    /**
     * @return the city of the address.
     */
    val city: String?

    /**
     * @return the country portion of the address.
     */
    val country: Country?

    /**
     * @return the state portion of the address.
     */
    val state: State?

    /**
     * @return the postal zip code of the address.
     */
    val zipCode: String?
}
