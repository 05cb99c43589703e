/*
 * getWrapped returns the same InitializationImpl as unwrap, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.InitializationImpl

internal class InitializationWrapper : AbsResponseWrapper<InitializationImpl>() {

    fun getWrapped() = data
}
