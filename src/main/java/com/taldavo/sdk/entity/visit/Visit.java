/*
 * Declares the read-only state of one visit: its consumer and provider, IVR status, transfer
 * offers, cost and video callback flags. As a Parcelable, a Visit can be passed between Android
 * components in an Intent or Bundle.
 */
package com.taldavo.sdk.entity.visit;

import android.os.Parcelable;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;

import java.util.Map;

/**
 * The Visit interface contains details about the current visit.
 */
public interface Visit extends Parcelable {

    /**
     * Get the consumer's details for this visit.
     *
     * @return The consumer for this visit, if there is one, otherwise null
     */
    Consumer getConsumer();

    /**
     * Get the assigned provider for this visit.
     *
     * @return The assigned provider
     */
    Provider getAssignedProvider();

    /**
     * Whether this visit has a consumer-initiated IVR.
     *
     * @return Whether this visit has a consumer-initiated IVR
     */
    boolean getHasConsumerInitiatedIVR();

    /**
     * Provides the consumer-initiated IVR status for this visit.
     *
     * @return the consumer-initiated IVR status for this visit
     */
    String getConsumerInitiatedIVRStatus();

    /**
     * Number of attempts taken by the user to initiate an IVR call.
     *
     * @return Number of attempts taken by the user to initiate an IVR call
     */
    int getIVRRetryCount();

    /**
     * The suggested {@link VisitTransfer} for this visit.
     *
     * @return a {@link VisitTransfer} object containing information about the suggested transfer, if present
     */
    VisitTransfer getSuggestedTransfer();

    /**
     * A video callback request is being returned
     */
    boolean isVideoCallbackReturnInitiated();

    /**
     * A video callback request return has been cancelled
     */
    boolean isVideoCallbackReturnCanceled();

    /**
     * {@link VisitTransfer} details for a declined visit
     */
    VisitTransfer getDeclineAndTransfer();

    /**
     * {@link VisitCost} information for this Visit
     */
    VisitCost getVisitCost();

    /**
     * disposition details
     *  @return returns a disposition Details String, otherwise returns null
     */
    String getDisposition();

    String getSourceId();

    /**
     * The values are typed only as Parcelable, which keeps the whole map parcelable; a caller must
     * cast each value to its concrete type by key.
     */
    Map<String, ? extends Parcelable> getVisitIntegrations();

    ConsumerFeedbackQuestion getConsumerFeedbackQuestion();

    /**
     * Unlike the methods around it, this one has no get or is prefix, so bean-style tools that
     * find properties by those prefixes will not list it.
     */
    boolean requiresPaymentMethod();

    /**
     * This flag sits beside isVideoCallbackReturnInitiated and isVideoCallbackReturnCanceled; the
     * interface does not say whether the three can be true at the same time.
     */
    boolean isVideoCallbackActive();

    boolean isFirstAvailableVisit();
}
