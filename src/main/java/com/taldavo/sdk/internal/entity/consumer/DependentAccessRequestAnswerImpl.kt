/*
 * Holds the guardian, requester and dependents of a dependent access request as parsed from the
 * payload, where the requester arrives under the JSON name requestor. Each party has an interface
 * getter typed as Consumer. The guardian and requester also have Impl getters, which return the
 * same objects typed as ConsumerImpl for internal code.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DependentAccessRequestAnswerImpl : AbsSDKEntity(), DependentAccessRequestAnswer {
    @SerializedName("guardian")
    @Expose
    private var guardian: ConsumerImpl? = null

    @SerializedName("requestor")
    @Expose
    private var requester: ConsumerImpl? = null

    @SerializedName("dependents")
    @Expose
    private var dependents: List<ConsumerImpl>? = null

    fun getGuardianImpl(): ConsumerImpl? {
        return guardian
    }

    fun getRequesterImpl(): ConsumerImpl? {
        return requester
    }

    override fun getGuardian(): Consumer? {
        return guardian
    }

    override fun getRequester(): Consumer? {
        return requester
    }

    /**
     * Returned as List<Consumer> through covariance, without building a new list.
     */
    override fun getDependents(): List<Consumer>? {
        return dependents
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<DependentAccessRequestAnswerImpl> = AbsParcelableEntity.ParcelableCreator(
            DependentAccessRequestAnswerImpl::class.java
        )
    }
}
