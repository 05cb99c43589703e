/*
 * A visit topic with a title and description read from JSON, plus a local isSelected flag. The
 * class is open, so subclasses can extend it.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Topic
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Concrete implementation of [AbsIdEntity] for a [Topic]
 */
open class TopicImpl : AbsIdEntity(), Topic {

    @SerializedName("title")
    @Expose
    override val title: String = ""

    @SerializedName("description")
    @Expose
    override val description: String? = null

    /**
     * Has no Gson annotations; it starts false and callers change it.
     */
    override var isSelected: Boolean = false

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(TopicImpl::class.java)
    }
}
