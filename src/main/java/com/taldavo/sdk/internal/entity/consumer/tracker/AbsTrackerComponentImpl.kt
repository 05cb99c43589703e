/*
 * Extends the base tracker with unit-of-measure descriptions read from JSON by Gson. The full
 * description is returned as stored. The short one is passed through Html.fromHtml and turned back
 * into a string, so any markup in it is rendered to plain text first.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import android.text.Html
import com.taldavo.sdk.entity.consumer.tracker.AbsTracker
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Base Tracker component implementation.
 *
 */

abstract class AbsTrackerComponentImpl : AbsTrackerImpl(), AbsTracker {

    /**
     * Starts as an empty string, which the getter returns if nothing overwrites it.
     */
    @Expose
    @SerializedName("unitOfMeasureShortDescription")
    private val unitOfMeasureShortDescription = ""

    @Expose
    @SerializedName("unitOfMeasureFullDescription")
    private val unitOfMeasureFullDescription = ""

    /**
     * {@inheritDoc}
     */
    fun getUnitOfMeasurementFullDescription(): String = unitOfMeasureFullDescription

    /**
     * {@inheritDoc}
     */
    fun getUnitOfMeasurementShortDescription(): String =
        Html.fromHtml(unitOfMeasureShortDescription).toString()
}
