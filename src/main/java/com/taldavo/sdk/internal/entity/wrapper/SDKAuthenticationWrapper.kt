/*
 * Reads a map of RestLink objects keyed by name; getRestLinks returns the same map as unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.RestLink

internal class SDKAuthenticationWrapper : AbsResponseWrapper<Map<String, RestLink>>() {

    /** The links the server offers this SDK key, by name: {"data": {"<rel>": {"href": "..."}}}. */
    fun getRestLinks() = data
}
