/*
 * getDependent returns the same ConsumerImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl

internal class DependentWrapper : AbsResponseWrapper<ConsumerImpl>() {

    fun getDependent() = data
}
