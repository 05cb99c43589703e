package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.AbsTracker
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Base Tracker implementation.
 *
 */

abstract class AbsTrackerImpl : AbsIdEntity(), AbsTracker {

    /**
     * When the payload carries idJson it takes precedence; getId falls back to the inherited id
     * only while this stays null.
     */
    @Expose
    @SerializedName("idJson")
    private var idJson: Id? = null

    @Expose
    @SerializedName("uuid")
    private var uuid: String? = null

    @Expose
    @SerializedName("title")
    val title = ""

    /**
     * {@inheritDoc}
     */
    override fun getId(): Id = idJson ?: super.getId()

    /**
     * {@inheritDoc}
     */
    // A tracker's name is its title, so an untitled tracker reports an empty name.
    override val name: String
        get() = title

    /**
     * {@inheritDoc}
     */
    override fun getUUID(): String? = uuid
}
