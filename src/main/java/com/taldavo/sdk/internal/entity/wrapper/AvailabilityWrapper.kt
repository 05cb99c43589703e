/*
 * getDates returns the same list that unwrap gives, or null if absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

internal class AvailabilityWrapper : AbsResponseWrapper<List<String>>() {

    /** The available days, as date strings. */
    fun getDates() = data
}
