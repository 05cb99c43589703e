/*
 * A named secure-message contact with first name, middle initial and last name, and a
 * secure-message acceptance flag offered through two methods.
 */
package com.taldavo.sdk.entity.securemessage.detail

import com.taldavo.sdk.entity.NamedSDKEntity

interface SecureMessageContact : NamedSDKEntity {

    fun getFirstName(): String?

    fun getMiddleInitial(): String?

    fun getLastName(): String?

    fun acceptsSecureMessage(): Boolean

    fun getAcceptsSecureMessage(): Boolean
}
