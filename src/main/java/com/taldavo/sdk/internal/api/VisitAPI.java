/*
 * Declares every Retrofit call a visit goes through, grouped by the section comments from the
 * context before the visit to the ratings after it. The Observable methods need an RxJava call
 * adapter on the Retrofit client and send their request on each subscription, so repeated
 * subscription is how they are polled; the Call methods are executed once by the caller. Form
 * methods send url-encoded @Field values, skipping null ones and repeating the key for each
 * element of a Set or List, while @Body methods are serialized by the client's converter. Methods
 * returning Call<Void> discard any response body, so only success or failure reaches the caller.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingCodeRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DeviceResponseWrapper;
import com.taldavo.sdk.internal.entity.visit.ChatReportImpl;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl;
import com.taldavo.sdk.internal.entity.wrapper.DataWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * REST calls of a visit: its context, creation, cost, start and status, matchmaking, transfers,
 * IVR, chat, wrap-up, guest video and device pairing. The polled calls return an
 * {@link Observable}; every call goes to the link it is given ({@code endpoint}).
 */
public interface VisitAPI {

    // before the visit

    @GET
    Call<VisitContextWrapper> getVisitContext(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId, @Query("providerId") String providerId,
            @Query("onDemandSpecialtyId") String onDemandSpecialtyId, @Query("appointmentId") String appointmentId,
            @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * Both ids are optional query values dropped when null, so the lookup can be keyed by
     * specialty, by provider or by both.
     */
    @GET
    Call<SpeedPassWrapper> getSpeedPassEligibleEngagement(@Header("Authorization") String auth,
            @Url String endpoint, @Query("onDemandSpecialtyId") String onDemandSpecialtyId,
            @Query("providerId") String providerId);

    /**
     * createVisit POSTs and updateVisit PUTs the same VisitRequest body to their links, and both
     * read the answer as a VisitWrapper.
     */
    @POST
    Call<VisitWrapper> createVisit(@Header("Authorization") String auth, @Url String endpoint,
            @Body VisitRequest request);

    @PUT
    Call<VisitWrapper> updateVisit(@Header("Authorization") String auth, @Url String endpoint,
            @Body VisitRequest request);

    /**
     * Nothing is sent until the Observable is subscribed to; each subscription repeats the GET,
     * which is how the cost is re-read.
     */
    @GET
    Observable<VisitCostWrapper> getVisitCost(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The coupon goes as the single url-encoded form field of a PUT, and the reply has the same
     * VisitCostWrapper shape as getVisitCost.
     */
    @FormUrlEncoded
    @PUT
    Call<VisitCostWrapper> applyCouponCode(@Header("Authorization") String auth, @Url String endpoint,
            @Field("couponCode") String couponCode);

    @GET
    Call<VisitWrapper> findActiveVisit(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * pageSize and removeReconnectedVisits are primitives and always sent; each disposition
     * becomes a repeated dispositions parameter, and null dates or sourceId are omitted.
     */
    @GET
    Call<DataWrapper<List<VisitImpl>>> searchVisits(@Header("Authorization") String auth, @Url String endpoint,
            @Query("startDate") String startDate, @Query("endDate") String endDate,
            @Query("sourceId") String sourceId, @Query("pageSize") int pageSize,
            @Query("dispositions") Set<String> dispositions,
            @Query("removeReconnectedVisits") boolean removeReconnectedVisits);

    // matchmaking (first available provider)

    /** Answers 204 with no body while no provider is matched yet; then the status is polled. */
    @POST
    Call<MatchmakingStatusWrapper> startMatchmaking(@Header("Authorization") String auth, @Url String endpoint,
            @Body MatchmakerRequest request);

    /**
     * Each ProviderType in the set becomes its own providerTypes parameter, converted to text by
     * toString unless the client registers a string converter; null ids are left out.
     */
    @GET
    Observable<MatchmakingStatusWrapper> getMatchmakingStatus(@Header("Authorization") String auth,
            @Url String endpoint, @Query("requestId") String requestId, @Query("practiceId") String practiceId,
            @Query("providerTypes") Set<ProviderType> providerTypes,
            @Query("onDemandSpecialtyId") String onDemandSpecialtyId);

    /**
     * Returns no body, so a caller learns only whether the cancel call succeeded.
     */
    @DELETE
    Call<Void> cancelMatchmaking(@Header("Authorization") String auth, @Url String endpoint);

    // the visit

    @FormUrlEncoded
    @POST
    Call<Void> startVisit(@Header("Authorization") String auth, @Url String endpoint,
            @Field("consumerId") String consumerId, @Field("engagementId") String engagementId,
            @Field("address1") String address1, @Field("address2") String address2, @Field("city") String city,
            @Field("stateCode") String stateCode, @Field("zipCode") String zipCode,
            @Field("deviceModel") String deviceModel, @Field("osVersion") String osVersion,
            @Field("appVersion") String appVersion, @Field("connectionType") String connectionType,
            @Field("askMe") boolean askMe, @Field("inviteEmails") Set<String> inviteEmails,
            @Field("providerId") String providerId,
            @Field("firstAvailableSearchStartTime") String firstAvailableSearchStartTime,
            @Field("firstAvailableSearchEndTime") String firstAvailableSearchEndTime,
            @Field("visitType") String visitType, @Field("videoPlatform") String videoPlatform);

    /** The status poll; chat items after {@code lastChatOrdinal} come with the visit. */
    @GET
    Observable<VisitWrapper> getVisitRx(@Header("Authorization") String auth, @Url String endpoint,
            @Query("lastChatOrdinal") Long lastChatOrdinal, @Query("summaryOnly") boolean summaryOnly);

    /**
     * The one-shot counterpart of getVisitRx: it never sends summaryOnly, and a null
     * lastChatOrdinal is left out of the query.
     */
    @GET
    Call<VisitWrapper> getVisit(@Header("Authorization") String auth, @Url String endpoint,
            @Query("lastChatOrdinal") Long lastChatOrdinal);

    /**
     * abandoned is a primitive boolean, so the form always carries it as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> cancelVisit(@Header("Authorization") String auth, @Url String endpoint,
            @Field("abandoned") boolean abandoned);

    /**
     * No body and no fields: the visit to end is identified by the endpoint link alone.
     */
    @POST
    Call<Void> endVisit(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The message text and the caller's last chat ordinal are form fields; a null ordinal is left
     * out, and the reply is a ChatReportImpl inside a DataWrapper.
     */
    @FormUrlEncoded
    @POST
    Call<DataWrapper<ChatReportImpl>> addChatMessage(@Header("Authorization") String auth, @Url String endpoint,
            @Field("message") String message, @Field("lastChatOrdinal") Long lastChatOrdinal);

    @FormUrlEncoded
    @PUT
    Call<Void> setupWaitingRoomAlerts(@Header("Authorization") String auth, @Url String endpoint,
            @Field("textNotification") boolean textNotification,
            @Field("emailNotification") boolean emailNotification, @Field("mobileNumber") String mobileNumber);

    /**
     * The VideoCallbackImpl goes as the request body through the client's converter, and nothing
     * is read back.
     */
    @POST
    Call<Void> requestVideoCallback(@Header("Authorization") String auth, @Url String endpoint,
            @Body VideoCallbackImpl videoCallback);

    // transfers

    @POST
    Call<VisitWrapper> acceptTransferVisitSuggestion(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * temporaryDecline is a primitive, so the server always receives it, and the decline returns
     * no body.
     */
    @FormUrlEncoded
    @POST
    Call<Void> declineTransferVisitSuggestion(@Header("Authorization") String auth, @Url String endpoint,
            @Field("temporaryDecline") boolean temporaryDecline);

    /**
     * Unlike acceptTransferVisitSuggestion, which answers with the visit, this accept posts the
     * engagementId as a form field and returns nothing.
     */
    @FormUrlEncoded
    @POST
    Call<Void> acceptFindFirstAvailableTransferVisitSuggestion(@Header("Authorization") String auth,
            @Url String endpoint, @Field("engagementId") String engagementId);

    // IVR (phone call back)

    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRRequestCall(@Header("Authorization") String auth, @Url String endpoint,
            @Field("consumerId") String consumerId, @Field("providerId") String providerId,
            @Field("callbackNumber") String callbackNumber);

    /**
     * Both flags are primitives and sent every time, e.g. cancel=false&retry=true as the form
     * body.
     */
    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRInternal(@Header("Authorization") String auth, @Url String endpoint,
            @Field("cancel") boolean cancel, @Field("retry") boolean retry);

    /**
     * Like endVisit, a bare POST whose target is carried by the link.
     */
    @POST
    Call<Void> cancelIVR(@Header("Authorization") String auth, @Url String endpoint);

    // after the visit

    @GET
    Call<DataWrapper<VisitSummaryImpl>> getVisitSummary(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The ratings are boxed Integers: a null rating is skipped, so either one can be sent alone.
     */
    @FormUrlEncoded
    @POST
    Call<Void> applyConsumerRatings(@Header("Authorization") String auth, @Url String endpoint,
            @Field("providerRating") Integer providerRating, @Field("visitRating") Integer visitRating);

    /**
     * A null score or feedback is left out of the form, so each can be sent without the other.
     */
    @FormUrlEncoded
    @POST
    Call<Void> applyNpsRating(@Header("Authorization") String auth, @Url String endpoint,
            @Field("netPromoterScore") Integer netPromoterScore, @Field("feedback") String feedback);

    /**
     * The question and its answer go as two text form fields, one pair per call.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitFeedback(@Header("Authorization") String auth, @Url String endpoint,
            @Field("questionText") String questionText, @Field("questionAnswer") String questionAnswer);

    /**
     * Each address in emails and ccRecipients becomes its own repeated form field, and addSelf is
     * always sent.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitSummaryReport(@Header("Authorization") String auth, @Url String endpoint,
            @Field("emails") Set<String> emails, @Field("ccRecipients") Set<String> ccRecipients,
            @Field("addSelf") boolean addSelf);

    // guest video

    @FormUrlEncoded
    @POST
    Call<VideoParticipantWrapper> createVideoParticipant(@Header("Authorization") String auth,
            @Url String endpoint, @Field("launchParams") String encryptedLaunchParams,
            @Field("firstName") String firstName, @Field("lastName") String lastName);

    /**
     * Each subscription sends one GET to the same link, so the participant is re-read by
     * subscribing again.
     */
    @GET
    Observable<VideoParticipantWrapper> getVideoParticipant(@Header("Authorization") String auth,
            @Url String endpoint);

    // device pairing

    @GET
    Call<DataWrapper<DevicePairingResponse>> getDevicePairingStatus(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Named get but sent as a POST: the DevicePairingCodeRequest is the body, and the reply has
     * the same DataWrapper shape as getDevicePairingStatus.
     */
    @POST
    Call<DataWrapper<DevicePairingResponse>> getDevicePairingCode(@Header("Authorization") String auth, @Url String endpoint,
            @Body DevicePairingCodeRequest request);

    /** Pairs the consumer's device to the visit (PairingRepository); the answer is the envelope itself. */
    @FormUrlEncoded
    @POST
    Call<DeviceResponseWrapper> pairDevice(@Header("Authorization") String auth, @Url String endpoint,
            @Field("previouslyPaired") boolean previouslyPaired);

    /** Invites more guests to a running visit (the video console's invite dialog). */
    @FormUrlEncoded
    @POST
    Call<Void> inviteGuests(@Header("Authorization") String auth, @Url String endpoint,
            @Field("inviteEmails") List<String> inviteEmails);

    /** Answers the provider's offer to extend the visit. */
    @FormUrlEncoded
    @POST
    Call<Void> answerExtension(@Header("Authorization") String auth, @Url String endpoint,
            @Field("accept") boolean accept);
}
