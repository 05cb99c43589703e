/*
 * getContent returns the same list of contacts that unwrap gives, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl

internal class SecureMessageContactsWrapper : AbsResponseWrapper<List<SecureMessageContactImpl>>() {

    fun getContent() = data
}
