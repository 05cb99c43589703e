package com.taldavo.sdk.entity.securemessage.detail

import com.taldavo.sdk.entity.NamedSDKEntity

interface SecureMessageContact : NamedSDKEntity {

    /**
     * Java reads this through getAcceptsSecureMessage(), not through an is-prefixed getter.
     */
    val acceptsSecureMessage: Boolean
}
