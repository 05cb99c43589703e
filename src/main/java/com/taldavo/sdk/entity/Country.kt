package com.taldavo.sdk.entity

/**
 * An SDK marker entity that represents a country
 */
interface Country : NamedSDKEntity {

    /**
     * @return the country code (abbreviation)
     */
    val code: String

    /**
     * @return the list of states that the SDK supports the specified country
     */
    val states: List<State>?
}
