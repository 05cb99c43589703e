/*
 * Component template that adds a numeric range, minimum and maximum, to the inherited title and
 * unit descriptions, all read from JSON. Both bounds start at 0.0 and have private setters, so
 * code outside the class can only read them.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * TrackerComponent Template implementation.
 *
 */

open class TrackerComponentTemplateImpl : AbsTrackerComponentImpl(), TrackerComponentTemplate {

    @Expose
    @SerializedName("minimum")
    var minimum = 0.0
        private set

    @Expose
    @SerializedName("maximum")
    var maximum = 0.0
        private set

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerComponentTemplateImpl::class.java)
    }
}
