/*
 * getDependents returns the same ConsumerImpl list as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl

internal class DependentListWrapper : AbsResponseWrapper<List<ConsumerImpl>>() {

    fun getDependents() = data
}
