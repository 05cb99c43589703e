/*
 * getAuthentication and getWrapped both return the same AuthenticationImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl

internal class AuthenticationWrapper : AbsResponseWrapper<AuthenticationImpl>() {

    fun getAuthentication() = data

    fun getWrapped() = data
}
