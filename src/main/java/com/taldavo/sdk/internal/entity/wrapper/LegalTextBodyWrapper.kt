/*
 * getLegalTextBody and getWrapped return one LegalTextBody, as unwrap does.
 */
package com.taldavo.sdk.internal.entity.wrapper

internal class LegalTextBodyWrapper : AbsResponseWrapper<LegalTextBody>() {

    fun getLegalTextBody() = data

    fun getWrapped() = data
}
