package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Tracker Template implementation.
 *
 */

open class TrackerTemplateImpl : AbsTrackerImpl(), TrackerTemplate {

    /**
     * getComponents returns this list as is, so null means the payload held no components.
     */
    @Expose
    @SerializedName("components")
    private var componentList: List<TrackerComponentTemplateImpl>? = null

    /**
     * Templates sort by name. An other with a null name is compared as the text "null".
     */
    override fun compareTo(other: TrackerTemplate): Int {
        return name.compareTo(other.name.toString())
    }

    /**
     * {@inheritDoc}
     */
    override fun getComponents(): List<TrackerComponentTemplate>? = componentList

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(TrackerTemplateImpl::class.java)
    }
}
