package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.enrollment.DependentEnrollment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Encapsulates the data necessary to enroll a consumer.
 *
 * @property parent The parent of the dependent being enrolled
 * @property performDependentCheck Indicates whether the SDK should perform a check on the dependent
 * @constructor Creates an instance of this class
 *
 */

class DependentEnrollmentImpl : DependentUpdateImpl, DependentEnrollment {

    @Expose
    @SerializedName("performDependentCheck")
    override var performDependentCheck: Boolean = false

    /**
     * Defaults to an empty string rather than null.
     */
    @Expose
    @SerializedName("providerId")
    override var providerId = ""

    @Expose
    @SerializedName("memberId")
    private var memberId: String? = null

    constructor() : super()

    constructor(parent: Consumer?) : super(parent, null) {
        if (parent != null) {
            // The parent must be a ConsumerImpl or the cast throws. memberId becomes the parent's
            // encrypted id, and stays null with no parent or no id.
            val parentId = (parent as ConsumerImpl).id
            memberId = parentId?.encryptedId
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun getParent(): Consumer? = consumer

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(DependentEnrollmentImpl::class.java)
    }
}
