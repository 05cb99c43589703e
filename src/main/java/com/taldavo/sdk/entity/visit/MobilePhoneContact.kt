package com.taldavo.sdk.entity.visit

/**
 * An entity that contains a mobile phone number.
 */
interface MobilePhoneContact {

    /**
     * The mobile phone number.
     */
    var mobilePhoneNumber: String?
}
