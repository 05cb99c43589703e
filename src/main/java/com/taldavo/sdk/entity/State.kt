package com.taldavo.sdk.entity

/**
 * An SDK marker entity that represents a state (full state, province or territory).
 */
interface State : NamedSDKEntity {

    /**
     * @return the state code (abbreviation)
     */
    val code: String

    /**
     * @return true if this [State] is supported by the SDK for the current location
     */
    val isSupportedForCurrentLocation: Boolean
}
