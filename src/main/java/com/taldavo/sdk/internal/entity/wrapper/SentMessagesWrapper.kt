/*
 * getContent returns the same SentMessagesImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl

internal class SentMessagesWrapper : AbsResponseWrapper<SentMessagesImpl>() {

    fun getContent() = data
}
