/*
 * getLegalNotice returns the same LegalTextBody as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

internal class LegalNoticeWrapper : AbsResponseWrapper<LegalTextBody>() {

    fun getLegalNotice() = data
}
