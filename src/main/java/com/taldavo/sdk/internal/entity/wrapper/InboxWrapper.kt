/*
 * getContent returns the same InboxImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl

internal class InboxWrapper : AbsResponseWrapper<InboxImpl>() {

    fun getContent() = data
}
