/*
 * A tracker component template with full and short unit-of-measurement descriptions, both
 * non-null.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerComponentTemplate : AbsTracker {
    fun getUnitOfMeasurementFullDescription(): String

    fun getUnitOfMeasurementShortDescription(): String
}
