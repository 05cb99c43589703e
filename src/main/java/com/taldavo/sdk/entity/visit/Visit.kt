package com.taldavo.sdk.entity.visit

import android.os.Parcelable

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.provider.Provider

/**
 * The Visit interface contains details about the current visit.
 */
interface Visit : Parcelable {

    /**
     * Get the consumer's details for this visit.
     *
     * @return The consumer for this visit, if there is one, otherwise null
     */
    val consumer: Consumer?

    /**
     * Get the assigned provider for this visit.
     *
     * @return The assigned provider
     */
    val assignedProvider: Provider?

    /**
     * Whether this visit has a consumer-initiated IVR.
     *
     * @return Whether this visit has a consumer-initiated IVR
     */
    val hasConsumerInitiatedIVR: Boolean

    /**
     * Provides the consumer-initiated IVR status for this visit.
     *
     * @return the consumer-initiated IVR status for this visit
     */
    val consumerInitiatedIVRStatus: String?

    /**
     * Number of attempts taken by the user to initiate an IVR call.
     *
     * @return Number of attempts taken by the user to initiate an IVR call
     */
    fun getIVRRetryCount(): Int

    /**
     * The suggested [VisitTransfer] for this visit.
     *
     * @return a [VisitTransfer] object containing information about the suggested transfer, if present
     */
    val suggestedTransfer: VisitTransfer?

    /**
     * A video callback request is being returned
     */
    val isVideoCallbackReturnInitiated: Boolean

    /**
     * A video callback request return has been cancelled
     */
    val isVideoCallbackReturnCanceled: Boolean

    /**
     * [VisitTransfer] details for a declined visit
     */
    val declineAndTransfer: VisitTransfer?

    /**
     * [VisitCost] information for this Visit
     */
    val visitCost: VisitCost

    /**
     * disposition details
     *  @return returns a disposition Details String, otherwise returns null
     */
    val disposition: String?
}
