package com.taldavo.sdk.internal.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.MobilePhoneContact;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.entity.visit.VisitTransfer;
import com.taldavo.sdk.exception.ReadPhoneStateDisabledException;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.exception.VisitAlreadyStartedException;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.visit.VisitTransferImpl;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.IntegerRes;
import app.callback.ActionMarker;
import app.callback.ErrorCallback;
import app.callback.IntentCallback;
import app.callback.ProviderCallback;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;
import app.callback.VisitCallback;
import app.callback.VisitFlowCallback;
import app.payment.VisitStatuses;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Manages the creation and maintenance of visits.
 */
public class VisitManager extends BaseRequestHandler implements ActionMarker {
    /**
     * Tag used for every log line here and returned by getTag; its value is ActionMarker's class
     * name, not VisitManager's, so log filters must use that name.
     */
    private static final String LOG_TAG = ActionMarker.class.getName();
    /**
     * Matchmaker statuses under which isStatusChanged still reports a change when the same status
     * repeats but names a different provider; the array is wrapped in a fresh list on every check.
     */
    private static final String[] ACTIVE_MATCHMAKING_STATUSES = new String[] {"AWAITING_CONTACT_PERMISSION", "CONTACTING_PROVIDER", "PROVIDER_ACCEPTED",
            "PROVIDER_LIST_EXHAUSTED"};

    /**
     * Handles to the five polling streams; null or disposed means that poll is not running. The
     * cancel methods dispose and null them, and startVisit refuses to start a second visit while
     * visitSubscription is live.
     */
    private Disposable visitCostSubscription = null,
            visitSubscription = null,
            matchmakerSubscription = null,
            videoParticipantSubscription = null,
            ivrSubscription = null;

    /**
     * Last values seen by the IVR poll, the visit poll and the matchmaker poll, kept so callbacks
     * fire only on a change. cancelIvrPolling clears lastIvrStatus, cancelVisitPolling clears
     * lastDisposition, and startMatchmakerPolling clears lastMatchmakingStatus before its first
     * tick.
     */
    private String lastIvrStatus,
            lastDisposition = null,
            lastMatchmakingStatus = null;
    /**
     * Provider from the most recent matchmaking status that counted as a change; isStatusChanged
     * compares against it so a repeated active status with a new provider is still treated as new.
     */
    private Provider matchedProvider = null;
    /**
     * Suggested-transfer provider already announced through onFinish, so later polls naming the
     * same provider stay quiet. Also set from a 409 conflict in acceptTransfer, compared against
     * manual-transfer providers when a visit finishes, and cleared when the suggestion disappears
     * or visit polling is cancelled.
     */
    private ProviderImpl lastSuggestedProvider = null;
    /**
     * Waiting-room count last passed to onStep; null before the first report and after
     * cancelVisitPolling, so the first non-null count after that is always reported.
     */
    private Integer patientsAheadOfYou;
    /**
     * Ordinal of the newest chat item seen by visit polling. It is sent with every visit and IVR
     * poll and with addChatMessage, and while it is null ChatInitiatedCheck fails, so chat
     * messages can only be sent after a poll has returned chat items.
     */
    private Long lastChatOrdinal = null;
    /**
     * the callback kept for resuming visit polling after a transfer attempt
     */
    private VisitFlowCallback pendingCallback;
    /**
     * the caller intent kept for resuming visit polling after a transfer attempt
     */
    private Intent pendingIntent;
    /**
     * used to prevent duplicate phone visit connected notifications
     */
    private boolean phoneVisitConnected,
            suggestionCached = false;

    /**
     * set once the video callback state has been reported to the callback
     */
    @VisibleForTesting
    public boolean videoCallbackHandled = false;


    /**
     * Constructs an instance of VisitManager, fully initialized and ready to deal with requests.
     *
     * @param sdk the SDK instance
     */
    public VisitManager(TelehealthSdk sdk) {
        super(sdk);
    }

    /**
     * Stops matchmaker, video participant, cost and visit polling locally; no request is sent and
     * IVR polling keeps running. The visit-polling cancel also resets the tracked waiting-room,
     * chat and transfer state, but only when that poll was still live.
     */
    public void abandonCurrentVisit() {
        Logger.debug(LOG_TAG, "abandoning current visit");
        cancelMatchmakerPolling();
        cancelVideoParticipantPolling();
        cancelVisitCostPolling();
        cancelVisitPolling();
    }

    /**
     * Only the guest video participant poll is stopped; no request is sent.
     */
    public void abandonGuestConference() {
        cancelVideoParticipantPolling();
    }

    /**
     * Transfer type 10 takes the non-20 branch of acceptTransfer: visit polling is stopped, no
     * accept request is posted, and a new visit context is fetched for the visit's
     * decline-and-transfer provider.
     */
    public void acceptDeclineAndTransfer(@NonNull Visit visit, @NonNull VisitCallback callback) {
        Logger.info(LOG_TAG, "Accepting Decline and Transfer");
        acceptTransfer(visit, callback, 10);
    }

    /**
     * Posts acceptance of the first-available (ask-me) transfer suggestion, identified by the
     * visit's encrypted id. Unlike acceptTransfer, visit polling is not stopped and no local state
     * changes; the reply goes straight to the callback.
     */
    public void acceptFindFirstAvailableTransferVisitSuggestion(Visit visit, @NonNull ResultCallback<Void, SDKError> callback) {
        VisitImpl visitImpl = (VisitImpl) visit;
        String ssoLink = visitImpl.getLink("acceptAskMeTransferVisitSuggestion").getUrl();
        String accessToken = getUserAuth(ssoLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "acceptAskMeTransferVisitSuggestion"));

        VisitAPI visitApi = clientFactory.createApi(ssoLink, VisitAPI.class);
        visitApi.acceptFindFirstAvailableTransferVisitSuggestion(accessToken, getEndpoint(ssoLink), visitImpl.getEntityId().getEncryptedId())
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * populateTransfers first builds the decline-and-transfer and suggested-transfer objects from
     * the visit's provider fields, so TransferableCheck inside acceptTransfer can pass for a visit
     * whose transfer objects were never set by visit polling.
     */
    public void acceptPostVisitTransfer(@NonNull Visit visit, @NonNull VisitCallback callback) {
        Logger.info(LOG_TAG, "Accepting Post Visit Transfer");
        populateTransfers((VisitImpl) visit);
        acceptTransfer(visit, callback, 10);
    }

    /**
     * Type 20 makes acceptTransfer post the accept request before fetching the new context;
     * TransferableCheck there needs getSuggestedTransfer() to be non-null, which visit polling or
     * populateTransfers sets.
     */
    public void acceptSuggestedTransfer(@NonNull Visit visit, @NonNull VisitCallback callback) {
        Logger.info(LOG_TAG, "Accepting Suggested Transfer");
        acceptTransfer(visit, callback, 20);
    }

    /**
     * Sends the message together with lastChatOrdinal. ChatInitiatedCheck fails while that ordinal
     * is null, which is the case before any visit poll has returned chat items and again after
     * visit polling is cancelled.
     */
    public void addChatMessage(@NonNull Visit visit, @NonNull String message, @NonNull ResultCallback<ChatHistory, SDKError> callback) {
        Logger.info(LOG_TAG, "addChatMessage started");
        String addChatLink = ((VisitImpl) visit).getLink("addChatMessage").getUrl();
        String accessToken = getUserAuth(addChatLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "addChatMessage"),
                new ChatInitiatedCheck(lastChatOrdinal));

        VisitAPI visitApi = clientFactory.createApi(addChatLink, VisitAPI.class);

        visitApi.addChatMessage(accessToken, getEndpoint(addChatLink), message, lastChatOrdinal)
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * The score must be 0 to 10. FeedbackRequiredCheck then passes when feedback is empty and the
     * score is 7 or more, or when feedback is non-empty and shorter than 525 characters. Example:
     * score 5 with no feedback fails, score 5 with a short comment passes, score 9 with no
     * feedback passes.
     */
    public void addNpsRating(@NonNull Visit visit, @NonNull Integer rating, @Nullable String feedback, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "addNpsRating starting");

        String npsRatingLink = ((VisitImpl) visit).getLink("npsRatings").getUrl();
        String accessToken = getUserAuth(npsRatingLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "npsRatings"),
                new NetPromoterRangeCheck("netPromoterScore", rating),
                new FeedbackRequiredCheck("feedback", rating, feedback));

        VisitAPI visitApi = clientFactory.createApi(npsRatingLink, VisitAPI.class);

        visitApi.applyNpsRating(accessToken, getEndpoint(npsRatingLink), rating, feedback).enqueue(new RestCallback<>(callback));
    }

    /**
     * Both coupon checks read the visit's current cost: the visit must have a cost, no coupon code
     * yet (empty counts as none), and a cost that allows coupons. On success the returned cost
     * replaces the visit's cost, so callers such as applyCouponForTransfer read the new price from
     * getVisitCost(); the callback itself gets nothing.
     */
    public void applyCouponCode(@NonNull Visit visit, @NonNull final String couponCode, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "applyCouponCode starting");
        String applyCouponLink = ((VisitImpl) visit).getLink("cost").getUrl();
        String accessToken = getUserAuth(applyCouponLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "cost"),
                new CouponAbsentCheck(visit),
                new CouponAllowedCheck(visit));

        VisitAPI visitApi = clientFactory.createApi(applyCouponLink, VisitAPI.class);

        visitApi.applyCouponCode(accessToken, getEndpoint(applyCouponLink), couponCode).enqueue(
                new RestCallback<VisitCostWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<VisitCostWrapper> call, Response<VisitCostWrapper> response) {
                        // Only a successful reply touches the visit; any other status goes to the
                        // inherited RestCallback handling without changing the cost.
                        if (response.isSuccessful()) {
                            final VisitCostImpl visitCost = response.body().getData();
                            final VisitImpl visitImpl = (VisitImpl) visit;
                            visitImpl.setVisitCost(visitCost);

                            callback.onResponse(null, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Contexts with an appointment go through updateVisit and others through createVisit. Both
     * validate the context first, send a VisitRequest to the buildVisit base link, and then poll
     * the cost, so the callback fires only once the cost calculation is FINISHED or FAILED, not
     * when the visit is first returned.
     */
    public void buildVisit(@NonNull VisitContext visitContext, @NonNull ValidationCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "buildVisit starting");
        if (visitContext.hasAppointment()) {
            Logger.info(LOG_TAG, "buildVisit - has appointment - updating");
            updateVisit(visitContext, callback);
        } else {
            Logger.info(LOG_TAG, "buildVisit - no appointment - creating");
            createVisit(visitContext, callback);
        }
    }

    /**
     * Local IVR polling is stopped before the cancel request is sent, so no further status
     * callbacks arrive even if the request then fails.
     */
    public void cancelIVR(@NonNull Visit visit, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "cancelIVR started");

        String cancelCallbackLink = ((VisitImpl) visit).getLink("cancelCallback").getUrl();
        String accessToken = getUserAuth(cancelCallbackLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "cancelCallback"));

        cancelIvrPolling();
        VisitAPI visitAPI = clientFactory.createApi(cancelCallbackLink, VisitAPI.class);
        visitAPI.cancelIVR(accessToken, getEndpoint(cancelCallbackLink)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Needs the visit consumer's matchmaker link and a non-empty topic description, the value
     * startMatchmaking(Visit) sends as the specialty id. The shared helper stops local matchmaker
     * polling and then sends the cancel to that link.
     */
    public void cancelMatchmaking(@NonNull Visit visit, @NonNull ResultCallback<Void, SDKError> callback) {
        final VisitImpl visitImpl = (VisitImpl) visit;
        Preconditions.check(
                new Preconditions.LinkCheck(visitImpl.getVisitConsumer(), "matchmaker"),
                new Preconditions.ConditionValidation("visit.onDemandSpecialty", !TextUtils.isEmpty(visitImpl.getTopicDescription())));

        final String cancelMatchmakingLink = visitImpl.getVisitConsumer().getLink("matchmaker").getUrl();

        cancelMatchmakingRequest(cancelMatchmakingLink, callback);
    }

    /**
     * The last argument is sent as false. Success is reported without changing any local state;
     * the new disposition only reaches the app through the next visit poll.
     */
    public void cancelVisit(@NonNull Visit visit, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "cancelVisit starting");
        String cancelVisitLink = ((VisitImpl) visit).getLink("cancelVisit").getUrl();
        String accessToken = getUserAuth(cancelVisitLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "cancelVisit"));

        VisitAPI visitApi = clientFactory.createApi(cancelVisitLink, VisitAPI.class);

        visitApi.cancelVisit(accessToken, getEndpoint(cancelVisitLink), false).enqueue(new RestCallback<Void, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Logger.info(LOG_TAG, "succesfully submitted cancel request.  check next poll response");
                    callback.onResponse(null, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Allowed only once visit polling has stored ASK_ME_TRANSFER as the visit's suggested transfer
     * type; then the same decline request as declineTransfer is sent.
     */
    public void declineFindFirstAvailableSuggestion(@NonNull Visit visit, boolean temporaryDecline, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "DeclineFindFirstAvailableSuggestion started.");
        Preconditions.check(new AskMeSuggestionCheck(visit));
        sendDeclineTransfer(visit, temporaryDecline, callback);
    }

    /**
     * Both checks require a suggested transfer object on the visit, so a decline-and-transfer
     * alone is not enough to decline. temporaryDecline is passed through unchanged to the shared
     * request.
     */
    public void declineTransfer(@NonNull Visit visit, boolean temporaryDecline, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "DeclineTransfer started.");
        Preconditions.check(
                new TransferableCheck(visit, 20),
                new SuggestedTransferCheck(visit));

        sendDeclineTransfer(visit, temporaryDecline, callback);
    }

    /**
     * After the end request succeeds, refreshVisitAfterEnd fetches the visit again so the caller
     * gets current server state, marked with end reason MEMBER_END and carrying the cost of the
     * visit passed in. Polling is not touched here.
     */
    public void endVisit(@NonNull Visit visit, @NonNull ResultCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "endVisit() - starting");

        final VisitImpl visitImpl = (VisitImpl) visit;
        final String endVisitLink = visitImpl.getLink("endVisit").getUrl();
        String accessToken = getUserAuth(endVisitLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        VisitAPI visitApi = clientFactory.createApi(endVisitLink, VisitAPI.class);
        visitApi.endVisit(accessToken, getEndpoint(endVisitLink))
                .enqueue(new RestCallback<Void, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            refreshVisitAfterEnd(visitImpl, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * A found visit is not returned at once: cost polling runs on it, and the callback receives
     * the visit only when the cost is FINISHED, or an SDK error with reason
     * COST_CALCULATION_FAILED when it fails.
     */
    public void findActiveVisit(@NonNull Consumer consumer, @NonNull ResultCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "findActiveVisit starting");
        final String activeVisitsLink = ((AbsSDKEntity) consumer).getLink("activeVisit").getUrl();
        String accessToken = getUserAuth(activeVisitsLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        VisitAPI visitApi = clientFactory.createApi(activeVisitsLink, VisitAPI.class);
        visitApi.findActiveVisit(accessToken, getEndpoint(activeVisitsLink)).enqueue(
                new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                        if (response.isSuccessful()) {
                            VisitWrapper visitWrapper = response.body();
                            final VisitImpl visit = visitWrapper.getData();
                            startVisitCostPolling(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * The intent is built before InProgressVisitCheck runs. Only UnsupportedVideoPlatformException
     * is routed to onFailure; anything else thrown in this block reaches the caller directly.
     */
    public void generateIntentForInProgressVisit(@NonNull final Visit visit, @Nullable final Intent callerIntent, @NonNull ResultCallback<Intent, SDKError> callback) {
        Logger.info(LOG_TAG, "generateIntentForInProgressVisit starting");
        try {
            Intent intent = getSdk().makeConsumerVisitIntent((VisitImpl) visit, callerIntent);
            Preconditions.check(new Preconditions.InProgressVisitCheck(visit));
            callback.onResponse(intent, null);
        } catch (UnsupportedVideoPlatformException e) {
            callback.onFailure(e);
        }
    }

    /**
     * Each optional argument is reduced to its encrypted id, or null when absent. The returned
     * speed pass is given back the same configuration and, only when the chosen provider is a full
     * Provider rather than another ProviderInfo, that provider; otherwise its selected provider is
     * null.
     */
    public void getSpeedPassEligibleEngagement(@NonNull Consumer consumer, @Nullable final FirstAvailableConfiguration firstAvailableConfig,
                                               @Nullable final ProviderInfo selectedProvider,
                                               @NonNull ResultCallback<SpeedPass, SDKError> callback) {
        Logger.info(LOG_TAG, "getSpeedPassEligibleEngagement started");
        final String speedpassEligibilityEndpoint = ((AbsSDKEntity) consumer).getLink("speedPassEligibility").getUrl();
        String accessToken = getUserAuth(speedpassEligibilityEndpoint);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        VisitAPI visitApi = clientFactory.createApi(speedpassEligibilityEndpoint, VisitAPI.class);
        visitApi.getSpeedPassEligibleEngagement(accessToken, speedpassEligibilityEndpoint,
                firstAvailableConfig != null ? ((AbsIdEntity) firstAvailableConfig).getEntityId().getEncryptedId() : null,
                selectedProvider != null ? ((AbsIdEntity) selectedProvider).getEntityId().getEncryptedId() : null)
                .enqueue(new RestCallback<SpeedPassWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SpeedPassWrapper> call, Response<SpeedPassWrapper> response) {
                        if (response.isSuccessful()) {
                            SpeedPassWrapper speedPassWrapper = response.body();
                            final SpeedPassImpl speedpass = speedPassWrapper.getData();
                            speedpass.setFirstAvailableConfiguration((FirstAvailableConfigurationImpl) firstAvailableConfig);
                            speedpass.setSelectedProvider(selectedProvider instanceof Provider ? (Provider) selectedProvider : null);
                            callback.onResponse(speedpass, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });

    }

    /**
     * Context for a chosen provider; the first-available configuration and appointment parts are
     * null, and the provider's full name is copied into the result by fetchVisitContext.
     */
    public void getVisitContext(@NonNull Consumer consumer, @NonNull ProviderInfo providerInfo, @NonNull ResultCallback<VisitContext, SDKError> callback) {
        Logger.info(LOG_TAG, "getVisitContext (ProviderInfo) starting");
        requestVisitContext(consumer, providerInfo, null, null, callback);
    }

    /**
     * Fetches the summary from the visit's wrapUp link; the parsed body goes to the callback
     * without local changes.
     */
    public void getVisitSummary(@NonNull Visit visit, @NonNull ResultCallback<VisitSummary, SDKError> callback) {
        Logger.info(LOG_TAG, "getVisitSummary starting");
        String visitRequestSummaryLink = ((VisitImpl) visit).getLink("wrapUp").getUrl();
        String accessToken = getUserAuth(visitRequestSummaryLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "wrapUp"));

        VisitAPI visitApi = clientFactory.createApi(visitRequestSummaryLink, VisitAPI.class);
        visitApi.getVisitSummary(accessToken, getEndpoint(visitRequestSummaryLink)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Works from the SDK's base ivrRequestCall link and needs only the consumer and provider
     * encrypted ids, with no visit. callbackNumber may be null and is sent as given.
     */
    public void initiateIVRRequestCall(@NonNull Consumer consumer, @NonNull ProviderInfo providerInfo, @Nullable String callbackNumber, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "initiateIVRRequestCall started");
        final String consumerId;
        final String providerId;
        final String ivrLink = getSdk().getBaseLink("ivrRequestCall").getUrl();
        String accessToken = getUserAuth(ivrLink);
        Preconditions.check(new Preconditions.AuthToken(accessToken));

        consumerId = ((AbsIdEntity) consumer).getEntityId().getEncryptedId();
        providerId = ((AbsIdEntity) providerInfo).getEntityId().getEncryptedId();

        VisitAPI visitApi = clientFactory.createApi(ivrLink, VisitAPI.class);
        visitApi.initiateIVRRequestCall(accessToken, getEndpoint(ivrLink), consumerId, providerId, callbackNumber).enqueue(new RestCallback<>(callback));
    }

    /**
     * Polls the visit itself at the visit status interval, immediately and then periodically. Each
     * tick copies the consumer-initiated IVR flag onto the caller's visit object, stops polling on
     * a terminal IVR status, and reports a status only when it differs from the last one. A failed
     * tick is sent to onError and yields nothing, so one failure does not end the stream.
     */
    public void monitorIVRStatus(@NonNull Visit visit, @NonNull ErrorCallback callback) {
        Logger.info(LOG_TAG, "startIVRPolling starting");
        final String visitLink = ((VisitImpl) visit).getHref();
        String accessToken = getUserAuth(visitLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_visit_status_poll_interval_ms);

        VisitAPI visitAPI = clientFactory.createApi(visitLink, VisitAPI.class);

        // Any earlier IVR poll is disposed first, which also clears lastIvrStatus, so the first
        // status of this poll is always reported.
        cancelIvrPolling();
        //periodically poll the server for the IVR status
        ivrSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)) //fire immediately. thread pool used as executor
                .flatMap(new Function<Long, ObservableSource<VisitWrapper>>() { //each tick will map to an API observable
                    @Override
                    public ObservableSource<VisitWrapper> apply(Long tick) throws Exception {
                        Logger.info(LOG_TAG, "Sending IVR poll request");
                        String accessToken = getUserAuth(visitLink); //refresh the accessToken
                        // lastChatOrdinal is read at each tick, so this request carries whatever
                        // ordinal visit polling stored most recently.
                        return visitAPI.getVisitRx(accessToken, getEndpoint(visitLink), lastChatOrdinal, false).onErrorResumeNext(
                                new Function<Throwable, Observable<? extends VisitWrapper>>() {
                                    @Override
                                    public Observable<? extends VisitWrapper> apply(Throwable e) {
                                        Logger.info(LOG_TAG, "IVR poll failed, notifying callback.returning empty.");
                                        callback.onError(e); //if a poll fails, don't take the whole stream out.  just log, report, and move on.
                                        return Observable.empty();
                                    }
                                }
                        ); //send and map to emit the generated observable back to the subscription stream
                    }
                }).observeOn(AndroidSchedulers.mainThread()) //results are observed on the main thread
                .subscribe(new io.reactivex.functions.Consumer<VisitWrapper>() { //when the observable emits a VisitWrapper
                    @Override
                    public void accept(VisitWrapper visitWrapper) {
                        if (visitWrapper != null) {
                            final Visit freshVisit = visitWrapper.getData();
                            if (freshVisit != null) {
                                VisitImpl visitImpl = (VisitImpl) visit;
                                visitImpl.setHasMemberInitiatedIVR(freshVisit.getHasConsumerInitiatedIVR());
                                final String currentIvrStatus = freshVisit.getConsumerInitiatedIVRStatus();
                                final int retryCount = freshVisit.getIVRRetryCount();
                                // onIvrStatusChanged runs before notifyStatusIfChanged. On a
                                // terminal status it cancels polling, which resets lastIvrStatus
                                // to null, so the terminal status then compares as new and is
                                // always reported once.
                                onIvrStatusChanged(currentIvrStatus);
                                notifyStatusIfChanged(callback, currentIvrStatus, retryCount);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Reached only for errors outside the per-tick recovery; the stream ends
                        // and the throwable is passed to a RestCallback wrapping the caller's
                        // callback.
                        new RestCallback<>(callback).onFailure(null, throwable);
                    }
                });
    }

    /**
     * Creates an empty {@link MobilePhoneContact} for use in videoCallback requests
     *
     * @return an new instance of {@link MobilePhoneContact}
     */
    @NonNull
    public MobilePhoneContact newVideoCallback() {
        return new VideoCallbackImpl();
    }

    /**
     * Creates a new {@link VisitSearchRequest}.
     *
     * @return an new instance of {@link VisitSearchRequest}
     */
    @NonNull
    public VisitSearchRequest newVisitSearchRequest() {
        return new VisitSearchRequestImpl();
    }

    /**
     * VideoCallbackPhoneCheck rejects a contact whose mobile number is null or empty. The contact
     * is cast to VideoCallbackImpl, so it has to be one created by newVideoCallback or another
     * VideoCallbackImpl.
     */
    public void requestVideoCallback(@NonNull Visit visit, @NonNull MobilePhoneContact videoCallback, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "Requesting Video Callback");
        String videoCallbackLink = ((VisitImpl) visit).getLink("videoCallback").getUrl();
        String accessToken = getUserAuth(videoCallbackLink);
        VideoCallbackImpl videoCallbackImpl = (VideoCallbackImpl) videoCallback;
        Preconditions.check(
                new Preconditions.AuthToken(accessToken), //basic API auth
                new VideoCallbackPhoneCheck(videoCallback),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "videoCallback")); //visit must contain the video callback link

        VisitAPI visitApi = clientFactory.createApi(videoCallbackLink, VisitAPI.class);
        visitApi.requestVideoCallback(accessToken, getEndpoint(videoCallbackLink), videoCallbackImpl).enqueue(new RestCallback<>(callback));
    }

    /**
     * Retry path of initiateIvrCall: IvrRetryCheck then requires the visit's consumer-initiated
     * IVR flag, which monitorIVRStatus copies onto the visit on every tick.
     */
    public void retryIVRCallback(@NonNull final Visit visit, @NonNull ResultCallback<Void, SDKError> callback) {
        initiateIvrCall(visit, true, callback);
    }

    /**
     * DateRangeCheck validates the two bounds before formatting. Each bound is optional and, when
     * present, is formatted in the device's default time zone; a null bound is sent as null.
     */
    public void searchVisits(@NonNull Consumer consumer, @NonNull VisitSearchRequest request, @NonNull ResultCallback<List<Visit>, SDKError> callback) {
        Logger.info(LOG_TAG, "searchVisits starting");
        String visitSearchLink = ((AbsSDKEntity) consumer).getLink("visitSearch").getUrl();
        String accessToken = getUserAuth(visitSearchLink);

        SDKLocalDate startDate = request.getStartDate();
        SDKLocalDate endDate = request.getEndDate();
        String providerFirstName = request.getSourceId();
        Set<String> dispositions = request.getDispositions();
        Integer pageSize = request.getPageSize();

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.DateRangeCheck(startDate, endDate));

        String startDateString = null;
        String endDateString = null;

        if (startDate != null) {
            startDateString = Preconditions.formatDate(startDate.toDate(), TimeZone.getDefault());
        }

        if (endDate != null) {
            endDateString = Preconditions.formatDate(endDate.toDate(), TimeZone.getDefault());
        }

        // getRemoveReconnectedVisits is sent as the open-only flag, and a null page size becomes
        // 10. Example: a request with no dates and no page size asks for 10 results with both date
        // bounds null.
        boolean openOnly = request.getRemoveReconnectedVisits();

        VisitAPI visitApi = clientFactory.createApi(visitSearchLink, VisitAPI.class);

        visitApi.searchVisits(accessToken, getEndpoint(visitSearchLink), startDateString, endDateString, providerFirstName, pageSize == null ? 10 : pageSize, dispositions,
                openOnly).enqueue(new RestCallback<>(callback));
    }

    /**
     * Null ratings become 0 before validation, and RatingRangeCheck accepts 0 to 5 inclusive, so
     * an omitted rating always passes. Example: providerRating null and visitRating 6 become 0 and
     * 6, and the second fails its range check.
     */
    public void sendRatings(@NonNull Visit visit,
                            @Nullable Integer providerRating, @Nullable Integer visitRating,
                            @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "sendRatings starting");

        // Use a default rating of 0 if no rating is supplied.
        if (providerRating == null) {
            providerRating = 0;
        }
        if (visitRating == null) {
            visitRating = 0;
        }

        String sendRatingsLink = ((VisitImpl) visit).getLink("ratings").getUrl();
        String accessToken = getUserAuth(sendRatingsLink);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "ratings"),
                new RatingRangeCheck("providerRating", providerRating),
                new RatingRangeCheck("visitRating", visitRating));

        final VisitAPI visitApi = clientFactory.createApi(sendRatingsLink, VisitAPI.class);
        visitApi.applyConsumerRatings(accessToken, getEndpoint(sendRatingsLink), providerRating, visitRating).enqueue(new RestCallback<>(callback));
    }

    public void sendVisitFeedback(@NonNull Visit visit, @NonNull ConsumerFeedbackQuestion feedbackQuestion,
                                  @NonNull ValidationCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "sendVisitFeedback starting");
        String sendVisitFeedbackLink = ((VisitImpl) visit).getLink("feedback").getUrl();
        String accessToken = getUserAuth(sendVisitFeedbackLink);
        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "feedback"));

        // Errors from validateFeedbackQuestion go to checkParams and then to onValidationFailure,
        // and the method returns without a request. Otherwise question text and answer are sent as
        // separate fields.
        Map<String, String> validationMap = new HashMap<>();
        Preconditions.validateFeedbackQuestion(feedbackQuestion, validationMap);

        if (!validationMap.isEmpty()) {
            checkParams("sendVisitFeedback", validationMap);
            callback.onValidationFailure(validationMap);
            return;
        }

        VisitAPI visitApi = clientFactory.createApi(sendVisitFeedbackLink, VisitAPI.class);
        ConsumerFeedbackQuestionImpl feedbackQuestionImpl = (ConsumerFeedbackQuestionImpl) feedbackQuestion;

        visitApi.sendVisitFeedback(accessToken, getEndpoint(sendVisitFeedbackLink), feedbackQuestionImpl.getQuestionText(), feedbackQuestionImpl.getQuestionAnswer())
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * Delegates with an empty copy-recipient set so the full overload always receives a non-null
     * set.
     */
    public void sendVisitSummaryReport(@NonNull Visit visit, @NonNull Set<String> emailSet, final boolean addSelfAsRecipient, @NonNull ValidationCallback<Void, SDKError> callback) {
        sendVisitSummaryReport(visit, emailSet, new HashSet<String>(), addSelfAsRecipient, callback);
    }

    public void setupWaitingRoomAlerts(@NonNull Visit visit, @NonNull String mobileNumber,
                                       final boolean enableTextNotification, final boolean enableEmailNotification,
                                       @NonNull ValidationCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "setupAlerts starting");
        Map<String, String> validationMap = new HashMap<>();

        // The phone check runs before any link or token lookup, so an empty or null number is
        // reported as phone FIELD_REQUIRED through onValidationFailure before the alerts link is
        // checked. The number is sent even when text notification is off.
        if (TextUtils.isEmpty(mobileNumber)) {
            validationMap.put("phone", "FIELD_REQUIRED");
        }

        if (!validationMap.isEmpty()) {
            callback.onValidationFailure(validationMap);
            return;
        }

        String setupAlertsLink = ((VisitImpl) visit).getLink("alerts").getUrl();
        String accessToken = getUserAuth(setupAlertsLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken), new Preconditions.LinkCheck((AbsSDKEntity) visit, "alerts"));

        VisitAPI visitApi = clientFactory.createApi(setupAlertsLink, VisitAPI.class);

        visitApi.setupWaitingRoomAlerts(accessToken, getEndpoint(setupAlertsLink), enableTextNotification, enableEmailNotification, mobileNumber).enqueue(new RestCallback<>(callback));

    }

    /**
     * Requires launch params with the VIDEO_INVITATION feature. The participant is created with
     * anonymous auth from the encrypted launch params and the guest's names, and then polled until
     * it starts, ends or is cancelled.
     */
    public void startGuestConference(@NonNull SDKLaunchParams launchParams, @NonNull String firstName, @NonNull String lastName,
                                     @Nullable final Intent callerIntent, @NonNull IntentCallback callback) {
        Logger.info(LOG_TAG, "startGuestConference started");

        Preconditions.check(new InvitationCheck(launchParams));

        final String videoParticipantLink = getSdk().getBaseLink("videoParticipant").getUrl();
        String anonymousAuth = getAnonymousAuth();
        SDKLaunchParamsImpl launchParamsImpl = (SDKLaunchParamsImpl) launchParams;

        VisitAPI visitApi = clientFactory.createApi(videoParticipantLink, VisitAPI.class);

        // A successful reply does not call back at once; the callback hears only from
        // startVideoParticipantPolling once the participant's status changes.
        visitApi.createVideoParticipant(anonymousAuth, getEndpoint(videoParticipantLink), launchParamsImpl.getEncryptedParams(), firstName, lastName).enqueue(
                new RestCallback<VideoParticipantWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<VideoParticipantWrapper> call, Response<VideoParticipantWrapper> response) {
                        if (response.isSuccessful()) {
                            VideoParticipantWrapper videoParticipantWrapper = response.body();
                            final VideoParticipantImpl videoParticipant = videoParticipantWrapper.getData();
                            startVideoParticipantPolling(videoParticipant, callerIntent, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Context variant: the specialty id comes from the context, and the Pair holds only the
     * context, so a match writes the provider id, search end time and confirmation flag into the
     * context.
     */
    public void startMatchmaking(@NonNull VisitContext visitContext, @NonNull ProviderCallback callback) {
        final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
        MatchmakerRequest request = new MatchmakerRequest();
        request.setOnDemandSpecialtyId(visitContextImpl.getOnDemandSpecialtyId());
        requestMatchmaking(new Pair<VisitImpl, VisitContextImpl>(null, visitContextImpl), visitContextImpl.getConsumer(), request, callback);
    }

    /**
     * Steps run in a fixed order. A live visit subscription fails with
     * VisitAlreadyStartedException. On Android R and later, a mobile connection without
     * READ_PHONE_STATE fails with ReadPhoneStateDisabledException. A visit whose disposition is
     * already active resumes polling with no start request and no payment step. Only a visit that
     * is not yet active goes through payment lookup and the start request.
     */
    public void startVisit(@NonNull Visit visit, @Nullable Address address, @Nullable Intent callerIntent, @NonNull VisitFlowCallback callback) {
        Logger.info(LOG_TAG, "startVisit starting");

        //check for any existing subscriptions
        if (visitSubscription != null && !visitSubscription.isDisposed()) {
            Logger.warn(LOG_TAG, "startVisit failed.  a visit subscription already exists");
            callback.onFailure(new VisitAlreadyStartedException());
            return;
        }

        // Wi-Fi or no network at all skips the permission requirement, because isOnMobileNetwork
        // is then false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isOnMobileNetwork(getSdk().getApplicationContext()) && !hasPhoneStatePermission(getSdk().getApplicationContext())) {
                callback.onFailure(new ReadPhoneStateDisabledException());
                return;
            }
        }

        final VisitImpl visitImpl = (VisitImpl) visit;

        if (VisitStatuses.isActiveStatus(visit.getDisposition())) {
            Logger.info(LOG_TAG, "startVisit already started, starting polling");
            startVisitPolling(visitImpl, callerIntent, callback);
            return;
        }

        // When a payment method is needed it is fetched first. A null method is passed to
        // onResponse together with the SDK error instead of starting the visit, and a thrown
        // failure goes to onFailure.
        if (visitImpl.requiresPaymentMethod()) {
            Logger.info(LOG_TAG, "we need the payment method, fetching");
            getSdk().getConsumerPaymentManager().getPaymentMethod(visit, new ResultCallback<PaymentMethod, SDKError>() {
                @Override
                public void onFailure(@NonNull Throwable t) {
                    callback.onFailure(t);
                }

                @Override
                public void onResponse(PaymentMethod paymentMethod, SDKError sdkError) {
                    if (paymentMethod != null) {
                        startVisitRequest(visitImpl, paymentMethod, address, callerIntent, callback);
                    } else {
                        callback.onResponse(null, sdkError);
                    }
                }
            });
        } else {
            Logger.info(LOG_TAG, "we don't need the payment method.  ignoring CVV code, if it was provided");
            startVisitRequest(visitImpl, null, address, callerIntent, callback);
        }
    }

    public void validateConsumerFeedbackQuestion(@NonNull ConsumerFeedbackQuestion feedbackQuestion, @NonNull Map<String, String> pathToErrorCode) {
        Preconditions.validateFeedbackQuestion(feedbackQuestion, pathToErrorCode);
    }

    /**
     * Adds to pathToErrorCode without clearing it. Triage answers are required only when a triage
     * intake id is set, modality is required on every call, and each required but unaccepted legal
     * text is flagged under visitContext.legalTexts.<title>. checkParams receives the whole map,
     * including entries the caller put in earlier.
     */
    public void validateVisitContext(@NonNull VisitContext visitContext, @NonNull Map<String, String> pathToErrorCode) {
        final VisitRequest visitRequest = ((VisitContextImpl) visitContext).toVisitRequest();
        // Example: intake id set and answer list null gives visitContext.triageIntakeAnswerList
        // FIELD_REQUIRED; an empty id skips the check even when answers are null.
        if (!TextUtils.isEmpty(visitRequest.getTriageIntakeId()) && visitRequest.getTriageIntakeAnswerList() == null) {
            pathToErrorCode.put("visitContext.triageIntakeAnswerList", "FIELD_REQUIRED");
        }
        if (visitRequest.getModality() == null) {
            pathToErrorCode.put("visitContext.modality", "FIELD_REQUIRED");
        }

        validateLegalTexts(visitContext.getLegalTexts(), pathToErrorCode, "visitContext.legalTexts");

        checkParams("validateVisitContext", pathToErrorCode);
    }

    /**
     * @return the log tag
     */
    static String getTag() {
        return LOG_TAG;
    }

    /**
     * lastIvrStatus is reset only when a live subscription was disposed; calling this with nothing
     * running changes nothing.
     */
    private void cancelIvrPolling() {
        if (ivrSubscription != null && !ivrSubscription.isDisposed()) {
            ivrSubscription.dispose();
            ivrSubscription = null;
            lastIvrStatus = null;
            Logger.info(LOG_TAG, "canceled IVR polling");
        }
    }

    /**
     * Only disposes and clears the handle; lastMatchmakingStatus and matchedProvider are reset
     * separately when polling starts.
     */
    private void cancelMatchmakerPolling() {
        if (matchmakerSubscription != null && !matchmakerSubscription.isDisposed()) {
            matchmakerSubscription.dispose();
            matchmakerSubscription = null;
            Logger.info(LOG_TAG, "matchmaker polling canceled");
        }
    }

    private void cancelVideoParticipantPolling() {
        if (videoParticipantSubscription != null && !videoParticipantSubscription.isDisposed()) {
            videoParticipantSubscription.dispose();
            videoParticipantSubscription = null;
            Logger.info(LOG_TAG, "video participant polling canceled");
        }
    }

    private void cancelVisitCostPolling() {
        if (visitCostSubscription != null && !visitCostSubscription.isDisposed()) {
            visitCostSubscription.dispose();
            visitCostSubscription = null;
            Logger.info(LOG_TAG, "canceled visit cost polling");
        }
    }

    /**
     * Canceling visit implies that the subscription should be disposed of and removed from memory. To allow this, the subscription is set to null
     */
    private void cancelVisitPolling() {
        Logger.info(LOG_TAG, "Canceling visit polling...");
        // The per-visit state is reset only inside this branch, so when the subscription has
        // already ended on its own, for example after a stream error, the old count, ordinal,
        // disposition and cached suggestion remain until a later cancel of a live poll.
        if (visitSubscription != null && !visitSubscription.isDisposed()) {
            visitSubscription.dispose();
            visitSubscription = null;
            lastSuggestedProvider = null;
            patientsAheadOfYou = null;
            lastDisposition = null;
            lastChatOrdinal = null;
            suggestionCached = false;
            phoneVisitConnected = false;
            Logger.info(LOG_TAG, "canceled visit polling");
        }
    }

    /**
     * Only the primary addresses are format-checked, each failing one keyed by its own text: an
     * address X that isValidEmail rejects yields email_X with FIELD_INVALID_FORMAT. Copy
     * recipients and the add-self flag are sent unchecked.
     */
    public void sendVisitSummaryReport(@NonNull Visit visit, @NonNull Set<String> email, @NonNull Set<String> copyRecipients,
                                       final boolean addSelfAsRecipient,
                                       @NonNull ValidationCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "sendVisitSummaryReport starting");

        String sendSummaryLink = ((VisitImpl) visit).getLink("sendReport").getUrl();
        String accessToken = getUserAuth(sendSummaryLink);
        Preconditions.check(
                new Preconditions.AuthToken(accessToken), //basic API auth
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "sendReport")); //visit must contain the send report link

        Map<String, String> validationMap = new HashMap<>();
        // Every address is checked before returning, so the map lists all invalid addresses rather
        // than the first one found.
        for (String emailString : email) {
            if (!Preconditions.isValidEmail(emailString)) {
                validationMap.put("email_" + emailString, "FIELD_INVALID_FORMAT");
            }
        }

        if (!validationMap.isEmpty()) {
            checkParams("sendVisitSummaryReport", validationMap);
            callback.onValidationFailure(validationMap);
            return;
        }

        VisitAPI visitApi = clientFactory.createApi(sendSummaryLink, VisitAPI.class);
        visitApi.sendVisitSummaryReport(accessToken, getEndpoint(sendSummaryLink), email, copyRecipients, addSelfAsRecipient).enqueue(new RestCallback<>(callback));
    }

    /**
     * First-available variant: only the configuration's encrypted id is sent, and
     * fetchVisitContext sets the context's first-available flag to true.
     */
    public void getVisitContext(@NonNull Consumer consumer, @NonNull FirstAvailableConfiguration firstAvailableConfiguration, @NonNull ResultCallback<VisitContext, SDKError> callback) {
        Logger.info(LOG_TAG, "getVisitContext (FirstAvailableConfiguration) starting");
        requestVisitContext(consumer, null, firstAvailableConfiguration, null, callback);
    }

    /**
     * Same validation as createVisit, but the request goes through updateVisit on the buildVisit
     * base link. The returned visit is merged with the context's data via updateFromVisitContext
     * before cost polling, so the visit finally delivered carries both.
     */
    private void updateVisit(@NonNull final VisitContext visitContext, @NonNull ValidationCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "updateVisit starting");
        final String buildVisitLink = getSdk().getBaseLink("buildVisit").getUrl();
        String accessToken = getUserAuth(buildVisitLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        Map<String, String> validationErrors = new HashMap<>();
        validateVisitContext(visitContext, validationErrors);

        if (!validationErrors.isEmpty()) {
            callback.onValidationFailure(validationErrors);
            return;
        }

        VisitAPI visitApi = clientFactory.createApi(buildVisitLink, VisitAPI.class);
        final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
        VisitRequest visitRequest = visitContextImpl.toVisitRequest();
        // The ignore-propagation flag comes from the SDK on each call, not from the context.
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.updateVisit(accessToken, getEndpoint(buildVisitLink), visitRequest).enqueue(new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                if (response.isSuccessful()) {
                    final VisitImpl visitImpl = response.body().getData();
                    visitImpl.updateFromVisitContext(visitContextImpl);
                    startVisitCostPolling(visitImpl, callback);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * The consumer comes from the appointment, and fetchVisitContext copies the appointment cost's
     * proposed coupon code into the resulting context.
     */
    public void getVisitContext(@NonNull Appointment appointment, @NonNull ResultCallback<VisitContext, SDKError> callback) {
        Logger.info(LOG_TAG, "getVisitContext (Appointment) starting");
        requestVisitContext(appointment.getConsumer(), null, null, appointment, callback);
    }

    /**
     * IVR_CONNECTED, IVR_MEMBER_FAILED and IVR_PROVIDER_FAILED end IVR polling; any other status,
     * including null, leaves it running.
     */
    private void onIvrStatusChanged(final String status) {
        if ("IVR_CONNECTED".equals(status) || "IVR_MEMBER_FAILED".equals(status) || "IVR_PROVIDER_FAILED".equals(status)) {
            cancelIvrPolling();
        }
    }

    /**
     * Visit variant: the visit's topic description is sent as the specialty id, and the Pair holds
     * only the visit, so a match sets the visit's assigned provider and context flag.
     */
    public void startMatchmaking(@NonNull Visit visit, @NonNull ProviderCallback callback) {
        final VisitImpl visitImpl = (VisitImpl) visit;
        MatchmakerRequest request = new MatchmakerRequest();
        request.setOnDemandSpecialtyId(visitImpl.getTopicDescription());
        requestMatchmaking(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    /**
     * Always creates a new visit from the speed pass's own request. validateSpeedPass requires a
     * topic description; the response is merged with speed pass data via updateFromSpeedPass
     * before cost polling delivers it.
     */
    public void buildVisit(@NonNull SpeedPass speedPass, @NonNull ValidationCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "buildVisit with SpeedPass starting");
        final String buildVisitLink = getSdk().getBaseLink("buildVisit").getUrl();
        String accessToken = getUserAuth(buildVisitLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        Map<String, String> validationErrors = new HashMap<>();
        validateSpeedPass(speedPass, validationErrors);

        if (!validationErrors.isEmpty()) {
            callback.onValidationFailure(validationErrors);
            return;
        }

        VisitAPI visitApi = clientFactory.createApi(buildVisitLink, VisitAPI.class);
        final SpeedPassImpl speedPassImpl = (SpeedPassImpl) speedPass;
        VisitRequest visitRequest = speedPassImpl.buildVisitRequest();
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.createVisit(accessToken, getEndpoint(buildVisitLink), visitRequest).enqueue(new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                if (response.isSuccessful()) {
                    final VisitImpl visit = response.body().getData();
                    visit.updateFromSpeedPass(speedPassImpl);
                    startVisitCostPolling(visit, callback);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Mirror of the visit variant: needs the context consumer's matchmaker link and a non-empty
     * specialty id on the context, then stops local polling and sends the cancel.
     */
    public void cancelMatchmaking(@NonNull VisitContext visitContext, @NonNull ResultCallback<Void, SDKError> callback) {
        final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
        Preconditions.check(
                new Preconditions.LinkCheck(visitContextImpl.getConsumer(), "matchmaker"),
                new Preconditions.ConditionValidation("visitContext.onDemandSpecialty", !TextUtils.isEmpty(visitContextImpl.getOnDemandSpecialtyId())));

        final String cancelMatchmakingLink = visitContextImpl.getConsumer().getLink("matchmaker").getUrl();

        cancelMatchmakingRequest(cancelMatchmakingLink, callback);
    }

    /**
     * Practice is optional; without it no practice id is set. Provider types are set even when
     * null, and the same request object is reused for every poll tick.
     */
    public void startMatchmaking(@NonNull VisitContext visitContext, @Nullable Practice practice,
                                 @Nullable Set<ProviderType> providerTypes, @NonNull ProviderCallback callback) {
        final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
        MatchmakerRequest request = new MatchmakerRequest();
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getEntityId().getEncryptedId());
        }
        request.setProviderTypes(providerTypes);
        request.setOnDemandSpecialtyId(visitContextImpl.getOnDemandSpecialtyId());
        requestMatchmaking(new Pair<VisitImpl, VisitContextImpl>(null, visitContextImpl), visitContextImpl.getConsumer(), request, callback);
    }

    /**
     * Type 20 picks the visit's suggested transfer, any other type its decline-and-transfer. A new
     * visit context is fetched for that transfer's provider, using the old visit's consumer and
     * callback number instead of the consumer's own phone.
     */
    private void retrieveTransferContext(@NonNull final Visit visit, @NonNull final VisitCallback callback, int transferType) {
        Logger.info(LOG_TAG, "Retrieving transfer visit context");
        VisitTransfer transfer;
        if (transferType == 20) {
            transfer = visit.getSuggestedTransfer();
        } else {
            transfer = visit.getDeclineAndTransfer();
        }
        final VisitImpl visitImpl = (VisitImpl) visit;
        final VisitConsumer visitConsumer = visitImpl.getVisitConsumer();
        final VisitTransfer selectedTransfer = transfer;
        fetchVisitContext(visitConsumer.getEntityId().getEncryptedId(), visitImpl.getCallbackNumber(), visitConsumer, transfer.getProvider(), null,
                null, new ResultCallback<VisitContext, SDKError>() {
                    @Override
                    public void onResponse(VisitContext visitContext, SDKError sdkError) {
                        // The new context is linked to the old visit's id and offered the old
                        // visit's coupon code, so retrieveTransferVisit can reapply it if the
                        // price changes.
                        if (visitContext != null) {
                            final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
                            final VisitImpl previousVisit = (VisitImpl) visit;
                            visitContextImpl.setPreviousVisitId(previousVisit.getEntityId());
                            visitContextImpl.setProposedCouponCode(previousVisit.getVisitCost().getCouponCode());
                            // A quick transfer marks the old visit on the context, accepts every
                            // legal text and builds the new visit at once; otherwise the context
                            // goes back through onContext and nothing is built.
                            if (selectedTransfer.isQuick()) {
                                Logger.info(LOG_TAG, "Attempting quick transfer");
                                visitContextImpl.setPreviousVisit(previousVisit);
                                visitContextImpl.setQuickTransfer(true);
                                for (LegalText legalText : visitContext.getLegalTexts()) {
                                    legalText.setAccepted(true);
                                }
                                retrieveTransferVisit(visitContext, callback);
                            } else {
                                Logger.info(LOG_TAG, "Sending new visit context");
                                callback.onContext(visitContext);
                            }
                        } else {
                            Logger.info(LOG_TAG, "Visit context missing");
                            callback.onResponse(null, sdkError);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        Logger.info(LOG_TAG, "Failed to retrieve visit context");
                        callback.onFailure(t);
                    }
                });
    }

    public void startMatchmaking(@NonNull Visit visit, @Nullable Practice practice, @Nullable Set<ProviderType> providerTypes,
                                 @NonNull ProviderCallback callback) {
        final VisitImpl visitImpl = (VisitImpl) visit;
        MatchmakerRequest request = new MatchmakerRequest();
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getEntityId().getEncryptedId());
        }
        request.setProviderTypes(providerTypes);
        request.setOnDemandSpecialtyId(visitImpl.getTopicDescription());
        requestMatchmaking(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    /**
     * Shared by both decline methods: temporaryDecline is sent unchanged to the visit's
     * declineTransferVisitSuggestion link, and the reply goes straight to the callback.
     */
    private void sendDeclineTransfer(@NonNull Visit visit, boolean temporaryDecline, @NonNull ResultCallback<Void, SDKError> callback) {
        String declineVisitSuggestionEndpoint = ((VisitImpl) visit).getLink("declineTransferVisitSuggestion").getUrl();
        String accessToken = getUserAuth(declineVisitSuggestionEndpoint);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "declineTransferVisitSuggestion"));

        VisitAPI visitApi = clientFactory.createApi(declineVisitSuggestionEndpoint, VisitAPI.class);

        visitApi.declineTransferVisitSuggestion(accessToken, getEndpoint(declineVisitSuggestionEndpoint), temporaryDecline).enqueue(new RestCallback<>(callback));
    }

    /**
     * Fetches the visit again from its own href with a fresh token; failures go to the inherited
     * handling and the caller gets no visit.
     */
    private void refreshVisitAfterEnd(@NonNull final VisitImpl visit, @NonNull ResultCallback<Visit, SDKError> callback) {
        String visitLink = visit.getHref();
        VisitAPI visitApi = clientFactory.createApi(visitLink, VisitAPI.class);
        visitApi.getVisit(getUserAuth(visitLink), getEndpoint(visitLink), null).enqueue(new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                if (response.isSuccessful()) {
                    final VisitImpl freshVisit = response.body().getData();
                    // The fetched visit is used as is except for the end reason, forced to
                    // MEMBER_END, and the cost, copied from the visit passed in.
                    freshVisit.setEndReason("MEMBER_END");
                    freshVisit.setVisitCost(visit.getVisitCost());
                    callback.onResponse(freshVisit, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Wraps the consumer in a new VisitConsumer and uses its own phone as the callback number;
     * transfers call fetchVisitContext directly with the old visit's consumer and callback number
     * instead.
     */
    private void requestVisitContext(@NonNull Consumer consumer, @Nullable ProviderInfo providerInfo, @Nullable FirstAvailableConfiguration faConfiguration, @Nullable Appointment appointment, @NonNull ResultCallback<VisitContext, SDKError> callback) {
        final ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        fetchVisitContext(consumerImpl.getEntityId().getEncryptedId(), consumer.getPhone(), new VisitConsumer(consumerImpl), providerInfo, faConfiguration, appointment, callback);
    }

    /**
     * Each optional entity is reduced to its encrypted id or null before the request. On success
     * the parsed context is filled in place: consumer, callback number, an appointment's proposed
     * coupon, the provider's full name, the SDK's multi-participant setting and whether a
     * first-available configuration was given.
     */
    private void fetchVisitContext(@NonNull String encryptedConsumerId, @Nullable String callbackNumber, @NonNull final VisitConsumer consumer, @Nullable final ProviderInfo providerInfo, @Nullable final FirstAvailableConfiguration faConfiguration, @Nullable final Appointment appointment, @NonNull ResultCallback<VisitContext, SDKError> callback) {
        Logger.info(LOG_TAG, "getVisitContext (internal) starting");
        String visitContextLink = getSdk().getBaseLink("visitConfiguration").getUrl();
        String accessToken = getUserAuth(visitContextLink);
        final String consumerId = encryptedConsumerId;
        Preconditions.check(new Preconditions.AuthToken(accessToken));
        final String providerId = providerInfo != null ? ((AbsIdEntity) providerInfo).getEntityId().getEncryptedId() : null;
        final String selectedFfaConfigId = faConfiguration != null ? ((AbsIdEntity) faConfiguration).getEntityId().getEncryptedId() : null;
        final String appointmentId = appointment != null ? ((AbsIdEntity) appointment).getEntityId().getEncryptedId() : null;
        final VisitAPI visitApi = clientFactory.createApi(visitContextLink, VisitAPI.class);
        visitApi.getVisitContext(accessToken, getEndpoint(visitContextLink), consumerId, providerId, selectedFfaConfigId, appointmentId, getSdk().getIgnorePropagation()).enqueue(new RestCallback<VisitContextWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitContextWrapper> call, Response<VisitContextWrapper> response) {
                if (response.isSuccessful()) {
                    VisitContextWrapper visitContextWrapper = response.body();
                    final VisitContextImpl visitContextImpl = visitContextWrapper.getData();
                    visitContextImpl.setConsumer(consumer);
                    visitContextImpl.setCallbackNumber(callbackNumber);
                    // Only the appointment path sets the coupon here; transfers set it later from
                    // the previous visit's cost.
                    if (appointment != null) {
                        visitContextImpl.setProposedCouponCode(appointment.getCost().getProposedCouponCode());
                    }
                    if (providerInfo != null) {
                        visitContextImpl.setProviderName(providerInfo.getFullName());
                    }
                    visitContextImpl.setMultipleVideoParticipants(getSdk().getConfiguration().isMultipleVideoParticipantsEnabled());
                    visitContextImpl.setFirstAvailableVisit(faConfiguration != null);
                }
                // Runs after any enrichment for successful and failed responses alike, so the
                // inherited handling receives the context already filled in.
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Builds a request only to read its topic description; an empty one adds speedPass
     * FIELD_REQUIRED. checkParams runs even when the map is empty.
     */
    private void validateSpeedPass(SpeedPass speedPass, Map<String, String> validationMap) {
        final SpeedPassImpl speedPassImpl = (SpeedPassImpl) speedPass;
        final VisitRequest request = speedPassImpl.buildVisitRequest();

        if (TextUtils.isEmpty(request.getTopicDescription())) {
            validationMap.put("speedPass", "FIELD_REQUIRED");
        }

        checkParams("validateSpeedPass", validationMap);
    }

    /**
     * Each caller sets exactly one side of the Pair; that side decides the validation field name
     * and gets its first-available search start time stamped before any check or request. If the
     * first reply already names a provider, it is applied and reported with no polling; otherwise
     * polling starts with the same request.
     */
    private void requestMatchmaking(@NonNull final Pair<VisitImpl, VisitContextImpl> visitPair, @NonNull VisitConsumer visitConsumer, @NonNull final MatchmakerRequest matchmakerRequest, @NonNull final ProviderCallback callback) {

        String targetField = "";
        final VisitImpl visit = visitPair.first;
        final VisitContextImpl visitContext = visitPair.second;

        // With both sides null the field name stays empty and no start time is recorded.
        if (visit != null) {
            targetField = "visit.onDemandSpecialty";
            visit.setFirstAvailableSearchStartTime(new Date());
        } else if (visitContext != null) {
            targetField = "visitContext.onDemandSpecialty";
            visitContext.setFirstAvailableSearchStartTime(new Date());
        }

        String startMatchmakerLink = visitConsumer.getLink("matchmaker").getUrl();
        String accessToken = getUserAuth(startMatchmakerLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck(visitConsumer, "matchmaker"),
                new Preconditions.ConditionValidation(targetField, !TextUtils.isEmpty(matchmakerRequest.getOnDemandSpecialtyId())));

        VisitAPI visitApi = clientFactory.createApi(startMatchmakerLink, VisitAPI.class);
        visitApi.startMatchmaking(accessToken, getEndpoint(startMatchmakerLink), matchmakerRequest).enqueue(new RestCallback<MatchmakingStatusWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<MatchmakingStatusWrapper> call, Response<MatchmakingStatusWrapper> response) {
                if (response.isSuccessful()) {
                    MatchmakingStatusWrapper statusWrapper = response.body();
                    // A null body or a status without a provider both lead to polling rather than
                    // to an error.
                    if (statusWrapper != null && statusWrapper.getData().getProvider() != null) {
                        final MatchmakingStatus status = statusWrapper.getData(); //matchmaking result immediately available
                        ProviderImpl provider = status.getProvider();
                        Logger.info(LOG_TAG, "startMatchmaking - found provider right away - " + provider.getFullName());
                        applyMatchedProvider(visitPair, provider, status.isRequiresConfirmation());
                        callback.onProviderReceived(provider);
                    } else {
                        Logger.info(LOG_TAG, "startMatchmaking call success, starting polling");
                        startMatchmakerPolling(visitPair, startMatchmakerLink, matchmakerRequest, callback);
                    }
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Polls the matchmaker link at the configured interval, immediately and then periodically,
     * until a provider is accepted, the list is exhausted or an error ends the stream. Each tick
     * resends the original practice, provider types and specialty, and a failed call is retried up
     * to the configured count before the error reaches the subscriber.
     */
    private void startMatchmakerPolling(@NonNull final Pair<VisitImpl, VisitContextImpl> visitContext, @NonNull final String matchmakerLink, @NonNull final MatchmakerRequest request, @NonNull final ProviderCallback callback) {
        int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_matchmaker_poll_interval_ms);
        final long maxRetries = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_matchmaker_poll_retries);
        Logger.info(LOG_TAG, "startMatchmakerPolling starting - interval = " + pollIntervalMs + ". retries = " + maxRetries);

        final VisitAPI visitAPI = clientFactory.createApi(matchmakerLink, VisitAPI.class);

        // Cancels any earlier matchmaker poll and clears the remembered status and provider, so
        // the first tick of this poll always counts as a change.
        cancelMatchmakerPolling();
        lastMatchmakingStatus = null;
        matchedProvider = null;
        //periodically poll the server until a provider is matched or the list is exhausted
        matchmakerSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)) //fire immediately. thread pool used as executor
                 .flatMap(new Function<Long, ObservableSource<MatchmakingStatusWrapper>>() { //each tick will map to an API observable
                      @Override
                      public ObservableSource<MatchmakingStatusWrapper> apply(Long tick) throws Exception {
                          Logger.info(LOG_TAG, "Sending matchmaker poll request");
                          final String accessToken = getUserAuth(matchmakerLink); //refresh the accessToken
                          // retry(maxRetries) resubscribes to the same call, so with a count of 3
                          // one tick can make up to four attempts with the token fetched for that
                          // tick.
                          return visitAPI.getMatchmakingStatus(accessToken, getEndpoint(matchmakerLink), null, request.getPracticeId(), request.getProviderTypes(), request.getOnDemandSpecialtyId()).retry(maxRetries);
                      }
                  }).observeOn(AndroidSchedulers.mainThread()) //results are observed on the main thread
                 .subscribe(new io.reactivex.functions.Consumer<MatchmakingStatusWrapper>() { //when the observable emits a MatchmakingStatus
                     @Override
                     public void accept(MatchmakingStatusWrapper statusWrapper) {
                         if (statusWrapper != null) {
                             Logger.info(LOG_TAG, "Received updated matchmaking status from poll");
                             final MatchmakingStatus status = statusWrapper.getData();
                             final String currentMatchmakerStatus = status.getStatus();

                             // This local shadows the field of the same name, which is why the
                             // field is written through VisitManager.this below.
                             ProviderImpl matchedProvider = status.getProvider();

                             // Example: CONTACTING_PROVIDER with no provider, then
                             // PROVIDER_ACCEPTED with provider P: the second counts as a change, P
                             // is applied to the visit or context, onProviderReceived fires, and
                             // polling stops.
                             if (isStatusChanged(status)) {
                                 lastMatchmakingStatus = currentMatchmakerStatus;
                                 VisitManager.this.matchedProvider = matchedProvider;
                                 // A provider with a null status is accepted as well as one with
                                 // PROVIDER_ACCEPTED. PROVIDER_LIST_EXHAUSTED ends polling with
                                 // onDone, and any other changed status is only remembered and
                                 // logged.
                                 if (matchedProvider != null && (currentMatchmakerStatus == null || "PROVIDER_ACCEPTED".equals(currentMatchmakerStatus))) {
                                     Logger.info(LOG_TAG, "matchmaker - provider accepted - " + matchedProvider.getFullName());
                                     cancelMatchmakerPolling();
                                     applyMatchedProvider(visitContext, matchedProvider, status.isRequiresConfirmation());
                                     callback.onProviderReceived(matchedProvider);
                                 } else if ("PROVIDER_LIST_EXHAUSTED".equals(currentMatchmakerStatus)) {
                                     Logger.info(LOG_TAG, "matchmaker - provider list exhausted");
                                     cancelMatchmakerPolling();
                                     callback.onDone();
                                 } else {
                                     Logger.info(LOG_TAG, "unhandled matchmaker status: " + currentMatchmakerStatus);
                                 }
                             }
                         } else {
                             Logger.info(LOG_TAG, "poll - matchmaking status null for some reason");
                         }
                     }
                 },
                         new io.reactivex.functions.Consumer<Throwable>() {
                             @Override
                             public void accept(Throwable throwable) {
                                 // Every error reaching the subscriber stops polling first. HTTP
                                 // 410 is reported through onRequestGone; any other throwable goes
                                 // through a RestCallback wrapping the caller's callback.
                                 cancelMatchmakerPolling();
                                 if (throwable instanceof HttpException && ((HttpException) throwable).code() == 410) {
                                     Logger.info(LOG_TAG, "matchmaker request GONE from server");
                                     callback.onRequestGone();
                                 } else {
                                     new RestCallback<>(callback).onFailure(null, throwable);
                                 }
                             }
                         });
    }


    /**
     * Polls the visit's cost link at the configured interval, immediately and then periodically,
     * until the status is FINISHED or FAILED. Any earlier cost poll is cancelled first, so only
     * one visit's cost is tracked at a time. Each call is retried up to the configured count; an
     * error after that ends the stream and goes to onFailure through a RestCallback.
     */
    @VisibleForTesting
    public void startVisitCostPolling(@NonNull final VisitImpl visit, @NonNull final ResultCallback<Visit, SDKError> callback) {
        int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_visit_cost_poll_interval_ms);
        final long maxRetries = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_visit_cost_poll_retries);
        Logger.info(LOG_TAG, "startVisitCostPolling starting - interval = " + pollIntervalMs + ". retries = " + maxRetries);

        //first, cancel any running poll subscription
        cancelVisitCostPolling();

        final String visitRequestCostLink = visit.getLink("cost").getUrl();
        final VisitAPI visitAPI = clientFactory.createApi(visitRequestCostLink, VisitAPI.class);

        //periodically poll the server until the cost calculation has finished or failed
        visitCostSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)) //fire immediately. thread pool used as executor
                .flatMap(tick -> pollVisitCost(visitAPI, visitRequestCostLink, maxRetries, tick)).observeOn(AndroidSchedulers.mainThread()) //results are observed on the main thread
                .subscribe(vcw -> handleVisitCostUpdate(visit, callback, vcw),
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                new RestCallback<>(callback).onFailure(null, throwable);
                            }
                        });
    }

    /*
     *Visit cost polling methods
     *
     */
    private ObservableSource<VisitCostWrapper> pollVisitCost(VisitAPI visitAPI,
                                  String visitRequestCostLink,
                                  long maxRetries,
                                  Long tick) throws Exception {
        // A token is fetched for each tick; retries resubscribe to the same call with that token,
        // giving up to maxRetries plus one attempts per tick.
        return visitAPI.getVisitCost(getUserAuth(visitRequestCostLink), getEndpoint(visitRequestCostLink)).retry(maxRetries);
    }

    /**
     * Only FAILED and FINISHED stop polling. FAILED returns no visit and an SDK error with reason
     * COST_CALCULATION_FAILED; FINISHED stores the cost on the visit and returns the visit. Any
     * other status, a null cost or a null status leaves polling running for the next tick.
     */
    private void handleVisitCostUpdate(VisitImpl visit, ResultCallback<Visit, SDKError> callback, VisitCostWrapper vcw) throws Exception {
        if (vcw != null) {
            VisitCostImpl visitCost = vcw.getData();
            if (visitCost != null && visitCost.getCostCalculationStatus() != null) {
                switch (visitCost.getCostCalculationStatus()) {
                    case "FAILED":
                        Logger.info(LOG_TAG, "visit cost calc failed - check app server");
                        cancelVisitCostPolling();
                        SDKErrorImpl sdkError = new SDKErrorImpl();
                        sdkError.setSDKErrorReason("COST_CALCULATION_FAILED");
                        callback.onResponse(null, sdkError);
                        break;
                    case "FINISHED":
                        Logger.info(LOG_TAG, "visit cost calc finished");
                        cancelVisitCostPolling();
                        visit.setVisitCost(visitCost);
                        callback.onResponse(visit, null);
                        break;
                    default:
                        Logger.info(LOG_TAG, "visit cost calc still running");
                        break;
                }
            }
        }
    }

    /*
     * VisitRequest flow
     *
     */
    private void startVisitRequest(@NonNull VisitImpl visit, @Nullable PaymentMethod paymentMethod, @Nullable Address address,
                                   @Nullable final Intent callerIntent, @NonNull VisitFlowCallback callback) {
        // Validates locally before any request: an address only when one is given, a payment
        // method when the visit needs one (visitPaymentMethod MISSING_PREREQ), and the guest
        // invite count when multiple video participants are enabled. Errors go to checkParams and
        // onValidationFailure with no request sent. Only a successful start begins visit polling
        // and sends a remote log entry for the visit.
        Logger.info(LOG_TAG, "startVisitInternal starting");

        final String startVisitLink = visit.getLink("startVisit").getUrl();
        String accessToken = getUserAuth(startVisitLink);
        Preconditions.check(
                new Preconditions.AuthToken(accessToken), //basic API auth
                new Preconditions.LinkCheck(visit, "startVisit")); //visit must contain the start link

        Map<String, String> validationErrors = new HashMap<>();
        // Whether the address is required and whether several countries are allowed both come from
        // the SDK configuration; errors are keyed under visit.location.
        if (address != null) {
            Preconditions.validateAddress(getSdk().getConfiguration().isConsumerAddressRequired(), false,
                    address, getSdk().getConfiguration().isMultiCountry(), validationErrors,
                    "visit.location");
        }

        if (visit.requiresPaymentMethod() && paymentMethod == null) {
            validationErrors.put("visitPaymentMethod", "MISSING_PREREQ");
        }

        final Set<String> guestEmails = visit.getGuestInvitationEmails();
        // The limit is exclusive of equality: with a maximum of 3, three guest emails pass and
        // four give inviteEmails FIELD_INVALID_VALUE. A null email set is never flagged.
        if (getSdk().getConfiguration().isMultipleVideoParticipantsEnabled() &&
                guestEmails != null && guestEmails.size() > getSdk().getConfiguration().getMaxVideoInvites()) {
            validationErrors.put("inviteEmails", "FIELD_INVALID_VALUE");
        }

        if (!validationErrors.isEmpty()) {
            checkParams("startVisitInternal", validationErrors);
            callback.onValidationFailure(validationErrors);
            return;
        }

        final VisitAPI visitApi = clientFactory.createApi(startVisitLink, VisitAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(getSdk().getApplicationContext());

        // The first-available search start and end times are formatted in the device's default
        // time zone; either is sent as null when matchmaking never stamped it.
        final String faStartTimeString;
        final Date firstAvailableStartTime = visit.getFirstAvailableSearchStartTime();
        if (firstAvailableStartTime != null) {
            faStartTimeString = Preconditions.formatDate(firstAvailableStartTime, TimeZone.getDefault());
        } else {
            faStartTimeString = null;
        }

        final String faEndTimeString;
        final Date faEndSearchTime = visit.getFirstAvailableSearchEndTime();
        if (faEndSearchTime != null) {
            faEndTimeString = Preconditions.formatDate(faEndSearchTime, TimeZone.getDefault());
        } else {
            faEndTimeString = null;
        }

        // Precedence is (first-available visit AND context flag) OR suggested type
        // ASK_ME_TRANSFER. The context flag is set by applyMatchedProvider from
        // requiresConfirmation, so a first-available visit whose match needed confirmation sends
        // true.
        boolean askMe = visit.isFirstAvailableVisit() && visit.isContextFlag() || "ASK_ME_TRANSFER".equals(visit.getSuggestedTransferType());

        // Every address field is null when no address is given, and the state code is sent only
        // when a state is set. The assigned provider's encrypted id is sent only when matchmaking
        // or a transfer set one.
        visitApi.startVisit(accessToken, getEndpoint(startVisitLink),
                visit.getConsumer().getEntityId().getEncryptedId(), visit.getEntityId().getEncryptedId(),
                address != null ? address.getAddress1() : null, address != null ? address.getAddress2() : null,
                address != null ? address.getCity() : null,
                address != null && address.getState() != null ? address.getState().getCode() : null,
                address != null ? address.getZipCode() : null, deviceInfo.getDeviceModel(),
                deviceInfo.getDeviceOs(), deviceInfo.getClientVersion(), deviceInfo.getConnectionType(),
                askMe,
                guestEmails, visit.getAssignedProvider() != null ? visit.getAssignedProvider().getEntityId().getEncryptedId() : null, faStartTimeString, faEndTimeString,
                visit.getVisitTypeName(), "PEXIP").enqueue(
                new RestCallback<Void, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            Logger.info(LOG_TAG, "startVisit success, starting polling");
                            startVisitPolling(visit, callerIntent, callback);
                            getSdk().remoteLog("starting video visit", visit.getEntityId().getEncryptedId(), "engagement");
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Polls the visit's href at the visit status interval, immediately and then periodically. A
     * failed tick is sent to onError and yields nothing, so the stream survives single failures.
     * Each fresh visit is handled by the first matching case: finished, video callback return
     * initiated, provider connected, otherwise still waiting.
     */
    private void startVisitPolling(@NonNull final VisitImpl visit, @Nullable final Intent callerIntent, @NonNull final VisitFlowCallback callback) {
        int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_visit_status_poll_interval_ms);
        Logger.info(LOG_TAG, "startVisitStatusPolling starting - interval = " + pollIntervalMs);
        // Reset so this waiting room can report one video callback outcome again, even if a
        // previous visit already reported one.
        videoCallbackHandled = false;

        //used later on in the observable stream
        final VisitCost visitCost = visit.getVisitCost();
        final String visitRequestLink = visit.getHref();
        final VisitAPI visitAPI = clientFactory.createApi(visitRequestLink, VisitAPI.class);

        //periodically poll the server until a terminal visit state is reached
        visitSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)) //fire immediately. thread pool used as executor
                .flatMap(new Function<Long, ObservableSource<VisitWrapper>>() { //each tick will map to an API observable
                    @Override
                    public ObservableSource<VisitWrapper> apply(Long tick) throws Exception {
                        Logger.info(LOG_TAG, "Sending visit poll request");
                        String accessToken = getUserAuth(visitRequestLink); //refresh the accessToken
                        return visitAPI.getVisitRx(accessToken, getEndpoint(visitRequestLink), lastChatOrdinal, false).onErrorResumeNext(
                                new Function<Throwable, ObservableSource<? extends VisitWrapper>>() {
                                    @Override
                                    public ObservableSource<? extends VisitWrapper> apply(Throwable e) throws Exception {
                                        Logger.info(LOG_TAG, "visit poll failed, notifying callback. returning empty.");
                                        callback.onError(e); //if a poll fails, don't take the whole stream out.  just log, report, and move on.
                                        return Observable.empty();
                                    }
                                }
                        ); //send and map to emit the generated observable back to the subscription stream
                    }
                }).observeOn(AndroidSchedulers.mainThread()) //results are observed on the main thread
                .subscribe(new io.reactivex.functions.Consumer<VisitWrapper>() { //when the observable emits a VisitWrapper
                    @Override
                    public void accept(VisitWrapper visitWrapper) throws UnsupportedVideoPlatformException {
                        if (visitWrapper != null) {
                            Logger.info(LOG_TAG, "Received updated visit from poll");
                            final Visit freshVisit = visitWrapper.getData(); //updated visit immediately available
                            final VisitImpl updatedVisit = (VisitImpl) freshVisit;
                            updatedVisit.updateFromVisit(visit); //do a silent update in order to maintain last available & first available start/end search times
                            updatedVisit.setVisitCost((VisitCostImpl) visitCost); //do a silent overwrite of the visit cost since we don't poll for that all the time

                            // A finished visit always sends its end reason through onMessage and
                            // stops polling, which also resets the tracked waiting-room, chat and
                            // transfer state.
                            if (updatedVisit.isFinished()) {
                                Logger.info(LOG_TAG, String.format("disposition resolved - calling back - end reason = %s", updatedVisit.getEndReason()));
                                // Manual Transfers
                                ProviderImpl suggestedProviderForManualTransfer = updatedVisit.getProviderForManualTransfer();
                                // A manual-transfer provider other than lastSuggestedProvider is
                                // stored on the original visit as its decline-and-transfer, and
                                // the callback and intent are kept so acceptTransfer can restart
                                // polling with them.
                                if (suggestedProviderForManualTransfer != null && !suggestedProviderForManualTransfer.equals(lastSuggestedProvider)) {
                                    VisitTransferImpl providerTransfer = new VisitTransferImpl();
                                    providerTransfer.setProvider(suggestedProviderForManualTransfer);
                                    providerTransfer.setQuick(updatedVisit.isProviderEligibleForManualQuickTransfer());
                                    visit.setDeclineAndTransfer(providerTransfer);

                                    pendingCallback = callback;
                                    pendingIntent = callerIntent;
                                    Logger.info(LOG_TAG, "Found manual transfer to provider - " + suggestedProviderForManualTransfer.getFullName());
                                } else if (suggestedProviderForManualTransfer != null) {
                                    Logger.info(LOG_TAG, "Manual transfer to provider is equal to last transfer - " + suggestedProviderForManualTransfer.getFullName());
                                }
                                callback.onMessage(updatedVisit.getEndReason());
                                cancelVisitPolling();
                            } else if (updatedVisit.isVideoCallbackReturnInitiated()) {
                                // This case comes before the provider-connected check, so such a
                                // visit launches no intent on this tick; handleVideoCallbackUpdate
                                // reports EXTERNAL_ACCEPTED at most once while polling continues.
                                Logger.info(LOG_TAG, "video callback intiated ");
                                handleVideoCallbackUpdate(updatedVisit, callback);
                            } else if (updatedVisit.isProviderConnected()) {
                                // VIDEO and CHAT build the visit intent, clear the pending
                                // transfer state, launch it and stop polling. PHONE hands back the
                                // caller's own intent once, guarded by phoneVisitConnected, and
                                // keeps polling. Any other modality does nothing. If building the
                                // intent throws UnsupportedVideoPlatformException, Rx sends it to
                                // the error consumer, which ends the stream and reports it.
                                if ("VIDEO".equals(updatedVisit.getModalityImpl().getModalityType())) {
                                    Logger.info(LOG_TAG, "provider connected - video visit");
                                    Intent visitIntent = getSdk().makeConsumerVisitIntent(updatedVisit, callerIntent);
                                    pendingCallback = null;
                                    pendingIntent = null;
                                    callback.onLaunchIntent(visitIntent);
                                    cancelVisitPolling();
                                } else if ("CHAT".equals(updatedVisit.getModalityImpl().getModalityType())) {
                                    Logger.info(LOG_TAG, "provider connected - chat visit");
                                    Intent visitIntent = getSdk().makeConsumerVisitIntent(updatedVisit, callerIntent);
                                    pendingCallback = null;
                                    pendingIntent = null;
                                    callback.onLaunchIntent(visitIntent);
                                    cancelVisitPolling();
                                } else if ("PHONE".equals(updatedVisit.getModalityImpl().getModalityType()) && !phoneVisitConnected) {
                                    Logger.info(LOG_TAG, "provider connected - phone visit");
                                    //polling keeps running for phone visits
                                    pendingCallback = null;
                                    pendingIntent = null;
                                    callback.onLaunchIntent(callerIntent); //phone visits hand back the caller intent
                                    phoneVisitConnected = true;
                                }
                            } else {
                                // onStep fires on the first count and on each change: counts 3, 3,
                                // 2 produce onStep(3) then onStep(2). A null count is ignored and
                                // the old value kept.
                                final Integer triaged = updatedVisit.getPatientsAheadOfYou();
                                if (triaged != null && (patientsAheadOfYou == null || !Objects.equals(patientsAheadOfYou, triaged))) {
                                    Logger.info(LOG_TAG, "waiting room count changed to " + triaged + " - calling back");
                                    callback.onStep(triaged);
                                    patientsAheadOfYou = triaged;
                                }
                                //still waiting, but the video callback state might have changed
                                handleVideoCallbackUpdate(updatedVisit, callback);

                                final boolean isAskMeAccepted = updatedVisit.isPossibleFirstAvailableTransferAccepted();
                                final boolean askMeTransferTriggered = updatedVisit.isSuggestedProviderForAskMeTransfer();

                                Logger.info(LOG_TAG, "FFA - accepted by consumer:" + isAskMeAccepted + " isSuggested: " + askMeTransferTriggered
                                        + " Suggest Cache: " + suggestionCached);
                                // The cached flag survives only while the server still flags the
                                // ask-me suggestion; once that flag drops it is cleared, so a
                                // later suggestion can fire onDismiss again.
                                suggestionCached = suggestionCached && askMeTransferTriggered;

                                // Suggested Transfers
                                final ProviderImpl transferProvider = updatedVisit.getSuggestedProvider();
                                // A new suggested provider is stored on the original visit as a
                                // transfer with its quick-transfer eligibility, pending callback
                                // and intent are kept, and onFinish announces it; the same
                                // provider on later ticks is ignored.
                                if (transferProvider != null) {
                                    if (lastSuggestedProvider != null && lastSuggestedProvider.equals(transferProvider)) {
                                        Logger.info(LOG_TAG, "Suggested transfer to provider is equal to last transfer- " + transferProvider.getFullName());
                                    } else {
                                        lastSuggestedProvider = transferProvider;
                                        VisitTransferImpl providerTransfer = new VisitTransferImpl();
                                        providerTransfer.setProvider(transferProvider);
                                        providerTransfer.setQuick(updatedVisit.isSuggestedProviderEligibleForQuickTransfer());
                                        visit.setSuggestedTransfer(providerTransfer);

                                        pendingCallback = callback;
                                        pendingIntent = callerIntent;
                                        Logger.info(LOG_TAG, "Found suggested transfer to provider - " + transferProvider.getFullName());

                                        //notify about the suggested transfer
                                        callback.onFinish();
                                    }
                                } else if (updatedVisit.isSuggestedProviderForAskMeTransfer() && !suggestionCached && !updatedVisit.isPossibleFirstAvailableTransferAccepted()) {
                                    // Only reached with no suggested provider, the ask-me flag
                                    // set, nothing cached and the suggestion not yet accepted; the
                                    // type stored here is what AskMeSuggestionCheck and
                                    // startVisitRequest read.
                                    Logger.info(LOG_TAG, "FFA - suggestion triggered.");
                                    suggestionCached = true;
                                    visit.setSuggestedTransferType(updatedVisit.getSuggestedTransferType());
                                    callback.onDismiss();
                                } else if (lastSuggestedProvider != null) {
                                    //clean up local suggested transfer copy
                                    lastSuggestedProvider = null;
                                    Logger.info(LOG_TAG, "Resetting last polled Provider");
                                }

                                //handle possible new chat info
                                if (updatedVisit.getChatReport() != null && !updatedVisit.getChatReport().getChatItems().isEmpty() && (lastChatOrdinal == null || !lastChatOrdinal.equals(updatedVisit.getChatReport().getLastOrdinal()))) {
                                    // Reached only when the report has items and its last ordinal
                                    // differs from the stored one; the new ordinal is then sent on
                                    // later polls and by addChatMessage.
                                    lastChatOrdinal = updatedVisit.getChatReport().getLastOrdinal();
                                    Logger.info(LOG_TAG, "found chat report.  last ordinal =  " + String.valueOf(lastChatOrdinal));
                                    callback.onStateChanged(updatedVisit.getChatReport());
                                }
                                //handle disposition change
                                final String disposition = updatedVisit.getDisposition();
                                // A changed disposition is only stored and logged; no callback
                                // fires for it.
                                if (lastDisposition == null || !lastDisposition.equals(disposition)) {
                                    Logger.info(LOG_TAG, "disposition changed to " + disposition);
                                    lastDisposition = disposition;
                                }

                            }
                        } else {
                            Logger.info(LOG_TAG, "poll - visit null for some reason");
                        }
                    }
                },
                new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors reaching the subscriber end the stream and go through a
                        // RestCallback wrapping the caller's callback; the subscription handle
                        // stays set but disposed.
                        new RestCallback<>(callback).onFailure(null, throwable);
                    }
                });
    }


    /**
     * if the video callback state hasn't yet been reported, and the callback is active, update the callback
     *
     * @param visit    the visit with video callback state
     * @param callback the callback to notify
     */
    @VisibleForTesting
    public void handleVideoCallbackUpdate(final Visit visit, final VisitFlowCallback callback) {
        // The video callback outcome is reported at most once per visit's waiting room. Accepted
        // wins over canceled when both flags are set.
        Logger.info(LOG_TAG, "handle video callback update " + videoCallbackHandled);
        // Example: a poll with only the canceled flag calls onTitle(EXTERNAL_CANCELED) and sets
        // the flag; an accepted flag on a later tick is then ignored until startVisitPolling
        // resets it.
        if (!videoCallbackHandled) {
            String message = null;
            if (visit.isVideoCallbackReturnInitiated()) {
                message = "EXTERNAL_ACCEPTED";
            } else if (visit.isVideoCallbackReturnCanceled()) {
                message = "EXTERNAL_CANCELED";
            }
            if (!TextUtils.isEmpty(message)) {
                Logger.info(LOG_TAG, "update video callback: " + message);
                callback.onTitle(message);
                videoCallbackHandled = true;
            }
        }
    }

    /*
     * Video Participant - Guest video call
     *
     */
    private void startVideoParticipantPolling(final VideoParticipantImpl videoParticipant, final Intent callerIntent, final IntentCallback callback) {
        // Polls the participant's own href with anonymous auth at the visit status interval. A
        // failed tick is sent to onError and skipped; errors reaching the subscriber end the
        // stream through handleVideoParticipantError.
        int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(IntegerRes.awsdk_visit_status_poll_interval_ms);
        Logger.info(LOG_TAG, "startGuestConference starting - interval = " + pollIntervalMs);

        //setup the endpoint
        final String videoStatusLink = videoParticipant.getHref();
        final VisitAPI visitAPI = clientFactory.createApi(videoStatusLink, VisitAPI.class);
        // Any earlier guest poll is disposed first, so only the newest participant is tracked.
        cancelVideoParticipantPolling();
        //periodically poll the server until the guest video call starts, ends or is cancelled
        videoParticipantSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)) //fire immediately. thread pool used as executor
                .flatMap(new Function<Long, ObservableSource<VideoParticipantWrapper>>() { //each tick will map to an API observable
                    @Override
                    public ObservableSource<VideoParticipantWrapper> apply(Long tick) throws Exception {
                        Logger.info(LOG_TAG, "Sending video participant poll request");
                        return visitAPI.getVideoParticipant(getAnonymousAuth(), getEndpoint(videoStatusLink)).onErrorResumeNext(
                                new Function<Throwable, Observable<? extends VideoParticipantWrapper>>() {
                                    @Override
                                    public Observable<? extends VideoParticipantWrapper> apply(Throwable e) throws Exception {
                                        Logger.info(LOG_TAG, "video participant poll failed, notifying callback. returning empty");
                                        callback.onError(e); //if a poll fails, don't take the whole stream out.  just log, report, and move on.
                                        return Observable.empty();
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread()) //results are observed on the main thread
                .subscribe(vpw -> handleVideoParticipantUpdate(callerIntent, callback, vpw), e -> handleVideoParticipantError(callback, e));
    }

    /**
     * Started builds the guest video intent, stops polling and delivers it; Ended maps to onCancel
     * and Cancelled to onRetry, both stopping polling. The comparison is case-sensitive, so any
     * other status string keeps polling.
     */
    private void handleVideoParticipantUpdate(Intent callerIntent, IntentCallback callback, VideoParticipantWrapper vpw) throws Exception {
        if (vpw != null) {
            VideoParticipantImpl freshParticipant = vpw.getData();
            Logger.info(LOG_TAG, String.format("Received updated video participant from poll. status = %s", freshParticipant.getStatus()));
            if ("Started".equals(freshParticipant.getStatus())) {
                //video call has started
                Intent visitIntent = getSdk().makeGuestVideoVisitIntent(freshParticipant, callerIntent);
                cancelVideoParticipantPolling();
                callback.onIntentReceived(visitIntent);
            } else if ("Ended".equals(freshParticipant.getStatus())) {
                //video call has ended
                cancelVideoParticipantPolling();
                callback.onCancel();
            } else if ("Cancelled".equals(freshParticipant.getStatus())) {
                //guest cancelled
                cancelVideoParticipantPolling();
                callback.onRetry();
            }
        } else {
            Logger.info(LOG_TAG, "poll - video participant null for some reason");
        }
    }

    /**
     * Stops polling, then reports the throwable through a RestCallback; the parameter arrives as
     * Object and is cast back to Throwable.
     */
    private void handleVideoParticipantError(IntentCallback callback, Object e) throws Exception {
        cancelVideoParticipantPolling();
        new RestCallback<>(callback).onFailure(null, (Throwable) e);
    }

    /**
     * Visit polling is stopped first, so no tick reports on the old visit while the transfer runs.
     * Type 20 posts the acceptance and on success builds the new context; any other type skips the
     * request and goes straight to retrieveTransferContext. Restarts of polling use pendingIntent
     * and pendingCallback, captured when polling found the transfer.
     */
    private void acceptTransfer(@NonNull Visit visit, @NonNull VisitCallback callback, int transferType) {
        Logger.info(LOG_TAG, "AcceptTransfer started");
        // This also resets lastSuggestedProvider and the chat ordinal, so a restarted poll
        // announces the current suggestion again.
        cancelVisitPolling();

        String acceptTransferVisitSuggestionEndpoint = ((VisitImpl) visit).getLink("acceptTransferVisitSuggestion").getUrl();
        String accessToken = getUserAuth(acceptTransferVisitSuggestionEndpoint);

        Preconditions.check(
                new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "acceptTransferVisitSuggestion"),
                new TransferableCheck(visit, transferType));

        // TransferableCheck above has already confirmed that the matching transfer object exists
        // for this type.
        if (transferType == 20) {
            VisitAPI visitApi = clientFactory.createApi(acceptTransferVisitSuggestionEndpoint, VisitAPI.class);
            Logger.info(LOG_TAG, "Accepting suggested transfer");

            visitApi.acceptTransferVisitSuggestion(accessToken, getEndpoint(acceptTransferVisitSuggestionEndpoint)).enqueue(
                    new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
                        @Override
                        public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                            if (response.isSuccessful()) {
                                Logger.info(LOG_TAG, "Suggested transfer successful.");
                                retrieveTransferContext(visit, callback, transferType);
                            } else {
                                // A 409 with a body is parsed with Gson as a VisitWrapper holding
                                // the server's current visit, merged with the old visit's search
                                // times and cost, and its transfers rebuilt. A manual-transfer
                                // provider, or else a suggested one, is offered again through
                                // onVisitUpdated; with neither, onStart fires. A parse IOException
                                // falls back to the generic error handling.
                                if (response.code() == 409 && response.errorBody() != null) {
                                    Logger.info(LOG_TAG, "Suggested transfer returned conflict");
                                    try {
                                        VisitWrapper visitWrapper = (VisitWrapper) GsonConverterFactory.create().responseBodyConverter(VisitWrapper.class, null, null)
                                                .convert(response.errorBody());
                                        final VisitImpl freshVisit = visitWrapper.getData();
                                        freshVisit.updateFromVisit((VisitImpl) visit);
                                        freshVisit.setVisitCost((VisitCostImpl) visit.getVisitCost());

                                        populateTransfers(freshVisit);
                                        ProviderImpl provider = freshVisit.getProviderForManualTransfer();
                                        if (provider == null) {
                                            Logger.info(LOG_TAG, "Decline and Transfer null. Checking Suggested Transfer");
                                            provider = freshVisit.getSuggestedProvider();
                                        }

                                        if (provider != null) {
                                            Logger.info(LOG_TAG, "Returning new transfer");
                                            lastSuggestedProvider = provider;
                                            callback.onVisitUpdated(freshVisit);
                                        } else {
                                            Logger.info(LOG_TAG, "Transfer failed. No remaining providers");
                                            callback.onStart();
                                        }
                                    } catch (IOException e) {
                                        Logger.info(LOG_TAG, e.getMessage());
                                        super.onResponse(call, response);
                                    }
                                } else {
                                    super.onResponse(call, response);
                                }
                                // Every non-success reply, 409 or not, restarts visit polling on
                                // the old visit with the stored intent and callback, so the
                                // waiting room keeps updating after a failed accept.
                                startVisitPolling((VisitImpl) visit, pendingIntent, pendingCallback);
                            }
                        }

                        @Override
                        public void onFailure(Call<VisitWrapper> call, Throwable t) {
                            Logger.info(LOG_TAG, "Accept suggested transfer failed");
                            // A transport failure also restarts polling on the old visit before
                            // the failure is reported.
                            startVisitPolling((VisitImpl) visit, pendingIntent, pendingCallback);
                            super.onFailure(call, t);
                        }
                    }
            );
        } else {
            Logger.info(LOG_TAG, "Starting decline and transfer process");
            // The decline-and-transfer path sends no accept request here; only the context fetch,
            // and for a quick transfer the visit build, follow.
            retrieveTransferContext(visit, callback, transferType);
        }
    }

    /**
     * Builds each transfer only when its provider is present and never clears an existing object;
     * the quick flags come from the visit's own eligibility fields. A visit with both providers
     * gets both transfers.
     */
    private void populateTransfers(VisitImpl freshVisit) {
        // Manual Transfer
        if (freshVisit.getProviderForManualTransfer() != null) {
            Logger.info(LOG_TAG, "Building decline and transfer");
            VisitTransferImpl providerTransfer = new VisitTransferImpl();
            providerTransfer.setProvider(freshVisit.getProviderForManualTransfer());
            providerTransfer.setQuick(freshVisit.isProviderEligibleForManualQuickTransfer());
            freshVisit.setDeclineAndTransfer(providerTransfer);
        }

        // Suggested Transfer
        if (freshVisit.getSuggestedProvider() != null) {
            Logger.info(LOG_TAG, "Building suggested transfer");
            VisitTransferImpl suggestedTransfer = new VisitTransferImpl();
            suggestedTransfer.setProvider(freshVisit.getSuggestedProvider());
            suggestedTransfer.setQuick(freshVisit.isSuggestedProviderEligibleForQuickTransfer());
            freshVisit.setSuggestedTransfer(suggestedTransfer);
        }
    }

    /**
     * Builds the transfer visit through buildVisit, which creates or updates it and waits for the
     * cost, and tags it with the context's visit tag. An unchanged cost gives onVisitChanged; a
     * changed cost with an applicable proposed coupon tries that coupon; anything else returns the
     * context through onContext.
     */
    private void retrieveTransferVisit(@NonNull final VisitContext visitContext, @NonNull final VisitCallback callback) {
        Logger.info(LOG_TAG, "Retrieving transfer visit");
        buildVisit(visitContext, new ValidationCallback<Visit, SDKError>() {
            @Override
            public void onResponse(Visit response, SDKError sdkError) {
                if (response != null) {
                    ((VisitImpl) response).setSuggestedTransferType(((VisitContextImpl) visitContext).getVisitTag());
                    // hasCostChangedWithVisitTransfer decides whether the new visit can start
                    // without the user reviewing a new price.
                    if (!response.getVisitCost().hasCostChangedWithVisitTransfer()) {
                        Logger.info(LOG_TAG, "No cost change. Calling onStartNewVisit");
                        callback.onVisitChanged(response);
                    } else if (response.getVisitCost().canApplyCouponCode() && !TextUtils.isEmpty(visitContext.getProposedCouponCode())) {
                        applyCouponForTransfer(visitContext, response, callback);
                    } else {
                        Logger.info(LOG_TAG, "Visit cost has changed. Returning visitContext");
                        callback.onContext(visitContext);
                    }
                } else {
                    Logger.info(LOG_TAG, "No transfer visit returned");
                    callback.onResponse(null, sdkError);
                }
            }

            @Override
            public void onValidationFailure(@NonNull Map<String, String> validationErrors) {
                Logger.info(LOG_TAG, "Transfer visit failed due to validation");
                callback.onValidationFailure(validationErrors);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Logger.info(LOG_TAG, "Transfer visit failed");
                callback.onFailure(t);
            }
        });
    }

    /**
     * Every failure path, whether an SDK error or a thrown failure, falls back to onContext
     * instead of reporting an error. On success the cost that applyCouponCode just stored on the
     * visit is read again to decide between onVisitChanged and onContext.
     */
    private void applyCouponForTransfer(@NonNull VisitContext
                                                visitContext, @NonNull final Visit visit, @NonNull final VisitCallback callback) {
        Logger.info(LOG_TAG, "Cost changed, applying coupon code from previous visit - " + visitContext.getProposedCouponCode());
        applyCouponCode(visit, visitContext.getProposedCouponCode(), new ResultCallback<Void, SDKError>() {
            @Override
            public void onResponse(Void response, SDKError error) {
                // An SDK error from the coupon request does not reach the caller; only the context
                // is returned.
                if (error != null) {
                    Logger.info(LOG_TAG, "error applying coupon code to transfer visit - can't do quick transfer returning visitContext");
                    callback.onContext(visitContext);
                } else if (!visit.getVisitCost().hasCostChangedWithVisitTransfer()) {
                    Logger.info(LOG_TAG, "No cost change after applying coupon. Calling onStartNewVisit");
                    callback.onVisitChanged(visit);
                } else {
                    Logger.info(LOG_TAG, "Visit cost has changed, even after applying coupon. Returning visitContext");
                    callback.onContext(visitContext);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Logger.info(LOG_TAG, "Apply coupon to transfer visit failed - returning visitContext");
                callback.onContext(visitContext);
            }
        });
    }

    /**
     * Requests an IVR phone callback for the visit.
     *
     * @param visit    the visit to request the callback for
     * @param isRetry  true if this is a retry, false if it's the first callback attempt
     * @param callback receives the result of the request
     */
    public void initiateIvrCall(@NonNull Visit visit,
                                boolean isRetry,
                                @NonNull final ResultCallback<Void, SDKError> callback) {
        // IvrRetryCheck passes every first attempt, and a retry only when the visit says the
        // consumer already initiated IVR.
        Logger.info(LOG_TAG, "initiate IVR started. isRetry: " + isRetry);
        final String ivrLink = ((VisitImpl) visit).getLink("callback").getUrl();
        String accessToken = getUserAuth(ivrLink);
        Preconditions.check(new Preconditions.AuthToken(accessToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visit, "callback"),
                new IvrRetryCheck(visit, isRetry));

        VisitAPI visitAPI = clientFactory.createApi(ivrLink, VisitAPI.class);

        // The flag before isRetry is always sent as false; the reply goes straight to the
        // callback.
        visitAPI.initiateIVRInternal(accessToken, getEndpoint(ivrLink), false, isRetry).enqueue(new RestCallback<>(callback));
    }

    /**
     * Null statuses are never reported and never overwrite the last one. Example: statuses X, X,
     * null, Y produce two callbacks, X then Y, each with that poll's retry count.
     */
    private void notifyStatusIfChanged(@NonNull final ErrorCallback callback, final String currentIvrStatus, final int retryCount) {
        if ((currentIvrStatus != null) && !currentIvrStatus.equals(lastIvrStatus)) {
            lastIvrStatus = currentIvrStatus;
            callback.onStatusChanged(currentIvrStatus, retryCount);
        }
    }

    /**
     * Uses the active network info; true only when a network is active and its type is mobile, so
     * Wi-Fi or being offline returns false.
     */
    private boolean isOnMobileNetwork(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * A change means a status different from the last, or a repeated active status while no
     * provider is remembered or with a new non-null provider. Example: CONTACTING_PROVIDER with A,
     * again with A gives no change, then with B a change. While the remembered provider is null,
     * every repeat of an active status counts.
     */
    private boolean isStatusChanged(@NonNull final MatchmakingStatus status) {
        return ((lastMatchmakingStatus == null || !lastMatchmakingStatus.equals(status.getStatus())) || // is it the first status, or a different one?
                (Arrays.asList(ACTIVE_MATCHMAKING_STATUSES).contains(status.getStatus()) && // OR is it one of the ACTIVE_MATCHMAKING_STATUSES?
                        (matchedProvider == null || (status.getProvider() != null && !status.getProvider().equals(matchedProvider)))));// AND is the found provider actually different?
    }

    /**
     * When both sides are set the context wins. A context gets the provider's encrypted id, the
     * search end time and the confirmation flag; a visit gets the provider itself, the end time,
     * and the flag as its context flag, which startVisitRequest reads for askMe.
     */
    private void applyMatchedProvider(@NonNull final Pair<VisitImpl, VisitContextImpl> visitContext,
                                      @NonNull final Provider matchedProvider,
                                      final boolean requiresConfirmation) {

        final VisitImpl visit = visitContext.first;
        final VisitContextImpl visitContextImpl = visitContext.second;

        // The context receives only the provider id, not the provider object, so its later visit
        // request names the provider by id.
        if (visitContextImpl != null) {
            visitContextImpl.setProviderId(((AbsIdEntity) matchedProvider).getEntityId().getEncryptedId());
            visitContextImpl.setFirstAvailableSearchEndTime(new Date());
            visitContextImpl.setRequiresConfirmation(requiresConfirmation);
        } else if (visit != null) {
            visit.setAssignedProvider((ProviderImpl) matchedProvider);
            visit.setFirstAvailableSearchEndTime(new Date());
            visit.setContextFlag(requiresConfirmation);
        }
    }

    /**
     * Shared by both cancelMatchmaking methods, which validate the link and specialty before
     * calling it.
     */
    private void cancelMatchmakingRequest(@NonNull final String cancelMatchmakingLink, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.info(LOG_TAG, "cancelMatchmaking started");

        String accessToken = getUserAuth(cancelMatchmakingLink);
        Preconditions.check(new Preconditions.AuthToken(accessToken)); //basic API auth

        // Local polling stops after the auth check but before the request, so it stays stopped
        // even if the cancel request later fails.
        cancelMatchmakerPolling();

        VisitAPI visitApi = clientFactory.createApi(cancelMatchmakingLink, VisitAPI.class);

        visitApi.cancelMatchmaking(accessToken, getEndpoint(cancelMatchmakingLink)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Runtime permission check used by startVisit on Android R and later when on a mobile network.
     */
    private boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * flags every required legal text that has not been accepted
     */
    private void validateLegalTexts(List<LegalText> legalTexts, Map<String, String> pathToErrorCode, String prefix) {
        // Each key uses the text's title, so two required unaccepted texts with the same title
        // share a single map entry.
        for (LegalText txt : legalTexts) {
            final LegalTextImpl legalTextAcceptance = (LegalTextImpl) txt;
            if (legalTextAcceptance.isRequired() && !legalTextAcceptance.isAccepted()) {
                pathToErrorCode.put(prefix + "." + legalTextAcceptance.getTitle(), "FIELD_REQUIRED");
            }
        }
    }

    /**
     * Validation failures return before any request. On success the visit is merged with the
     * context and cost polling decides when the callback fires.
     */
    private void createVisit(@NonNull final VisitContext visitContext, @NonNull ValidationCallback<Visit, SDKError> callback) {
        Logger.info(LOG_TAG, "createVisit starting");
        final String buildVisitLink = getSdk().getBaseLink("buildVisit").getUrl();
        String accessToken = getUserAuth(buildVisitLink);

        Preconditions.check(new Preconditions.AuthToken(accessToken));

        Map<String, String> validationErrors = new HashMap<>();
        validateVisitContext(visitContext, validationErrors);

        if (!validationErrors.isEmpty()) {
            callback.onValidationFailure(validationErrors);
            return;
        }

        VisitAPI visitApi = clientFactory.createApi(buildVisitLink, VisitAPI.class);
        final VisitContextImpl visitContextImpl = (VisitContextImpl) visitContext;
        VisitRequest visitRequest = visitContextImpl.toVisitRequest();
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.createVisit(accessToken, getEndpoint(buildVisitLink), visitRequest).enqueue(new RestCallback<VisitWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                if (response.isSuccessful()) {
                    final VisitImpl visit = response.body().getData();
                    visit.updateFromVisitContext(visitContextImpl);
                    startVisitCostPolling(visit, callback);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }


    /**
     * Valid only when the contact's mobile number is non-empty; the message is what a failed check
     * reports.
     */
    public static class VideoCallbackPhoneCheck extends Preconditions.ValueRule<MobilePhoneContact> {
        public VideoCallbackPhoneCheck(MobilePhoneContact callback) {
            super(callback);
        }

        @Override
        public boolean isValid() {
            return !(TextUtils.isEmpty(value.getMobilePhoneNumber()));
        }

        @Override
        public String getMessage() {
            return "Improper Video Callback object: Empty or null phone number";
        }
    }

    /**
     * Truth table: not a retry is valid; a retry with consumer-initiated IVR is valid; a retry
     * without it is invalid.
     */
    static class IvrRetryCheck extends Preconditions.ValueRule<Boolean> {
        private Visit visit;

        IvrRetryCheck(Visit visit, Boolean isRetry) {
            super(isRetry);
            this.visit = visit;
        }

        @Override
        public boolean isValid() {
            // The retry flag short-circuits, so the visit's IVR flag is read only for retries.
            return !value || visit.getHasConsumerInitiatedIVR();
        }

        @Override
        public String getMessage() {
            return "Cannot retry IVR if the consumer has not initiated IVR";
        }
    }

    /**
     * Passes whenever an ordinal is known; its value is not checked.
     */
    static class ChatInitiatedCheck extends Preconditions.BooleanRule {
        ChatInitiatedCheck(Long chatOrdinal) {
            super(chatOrdinal != null);
        }

        @Override
        public String getMessage() {
            return "visit chat has not been initiated";
        }
    }

    /**
     * Passes only for a non-null visit whose stored suggested transfer type is ASK_ME_TRANSFER,
     * which visit polling sets when the ask-me suggestion appears.
     */
    static class AskMeSuggestionCheck extends Preconditions.BooleanRule {
        AskMeSuggestionCheck(Visit visit) {
            super(visit != null && "ASK_ME_TRANSFER".equals(((VisitImpl) visit).getSuggestedTransferType()));
        }


        @Override
        public String getMessage() {
            return "Cannot decline Find First Available Suggestion. No suggestion prompted.";
        }
    }
    /**
     * Passes when the visit carries a suggested transfer object, set by visit polling or
     * populateTransfers; a decline-and-transfer object does not count.
     */
    static class SuggestedTransferCheck extends Preconditions.BooleanRule {
        SuggestedTransferCheck(Visit visit) {
            super(visit != null && visit.getSuggestedTransfer() != null);
        }


        @Override
        public String getMessage() {
            return "the visit transfer cannot be declined";
        }


    }

    /**
     * Type 20 needs a suggested transfer and any other type a decline-and-transfer; a null visit
     * always fails.
     */
    static class TransferableCheck extends Preconditions.BooleanRule {
        TransferableCheck(Visit visit, int transferType) {
            super(visit != null && (transferType == 20 ? visit.getSuggestedTransfer() : visit.getDeclineAndTransfer()) != null);
        }


        @Override
        public String getMessage() {
            return "the visit is not transferable";
        }


    }

    /**
     * Fails for a null visit, a visit without a cost, or a cost that does not allow coupons.
     */
    static class CouponAllowedCheck extends Preconditions.BooleanRule {
        CouponAllowedCheck(Visit visit) {
            super(visit != null && visit.getVisitCost() != null && visit.getVisitCost().canApplyCouponCode());
        }


        @Override
        public String getMessage() {
            return "this visit does not allow coupons to be applied";
        }


    }

    /**
     * An empty or null coupon code counts as absent; a visit without a cost fails.
     */
    static class CouponAbsentCheck extends Preconditions.BooleanRule {
        CouponAbsentCheck(Visit visit) {
            super(visit != null && visit.getVisitCost() != null && TextUtils.isEmpty(visit.getVisitCost().getCouponCode()));
        }


        @Override
        public String getMessage() {
            return "the visit already has a coupon code";
        }


    }

    /**
     * Holds the feedback only so getMessage can quote it; the pass or fail result is decided in
     * the constructor.
     */
    static class FeedbackRequiredCheck extends Preconditions.ConditionValidation {

        private final String feedback;

        /**
         * Instantiates a new condition validation.
         *
         * @param fieldName        the field name
         * @param netPromoterScore the net promoter score
         * @param feedback         the feedback text
         */
        FeedbackRequiredCheck(String fieldName, int netPromoterScore, String feedback) {
            // Example: score 8 with empty feedback passes; score 6 with empty feedback fails; a
            // short comment passes with any score; feedback of 525 characters or more fails with
            // any score.
            super(fieldName, (TextUtils.isEmpty(feedback) && netPromoterScore >= 7) || (!TextUtils.isEmpty(feedback) && feedback.length() < 525));
            this.feedback = feedback;
        }

        @Override
        public String getMessage() {
            return fieldName + " of " + feedback + " is required but missing.";
        }
    }

    /**
     * Inclusive range check used by addNpsRating; a null score fails the condition.
     */
    static class NetPromoterRangeCheck extends Preconditions.ConditionValidation {

        private final int score;

        /**
         * Instantiates a new condition validation.
         *
         * @param fieldName        the field name
         * @param netPromoterScore the net promoter score
         */
        NetPromoterRangeCheck(String fieldName, Integer netPromoterScore) {
            // Example: 0 and 10 pass; -1 and 11 fail.
            super(fieldName, netPromoterScore != null && netPromoterScore >= 0 && netPromoterScore <= 10);
            score = netPromoterScore;
        }

        @Override
        public String getMessage() {
            return fieldName + " of " + score + " is not between 0 and 10";
        }
    }

    /**
     * Inclusive range check used by sendRatings for each of the two ratings.
     */
    static class RatingRangeCheck extends Preconditions.ConditionValidation {

        private final int score;

        /**
         * Instantiates a new condition validation.
         *
         * @param fieldName   the field name
         * @param ratingScore the rating score
         */
        RatingRangeCheck(String fieldName, Integer ratingScore) {
            // Example: 0 and 5 pass; 6 fails. sendRatings turns null into 0 before this runs.
            super(fieldName, ratingScore != null && ratingScore >= 0 && ratingScore <= 5);
            score = ratingScore;
        }

        @Override
        public String getMessage() {
            return fieldName + " of " + score + " is not between 0 and 5";
        }
    }

    /**
     * Guest conferences need launch params offering the VIDEO_INVITATION feature; otherwise
     * startGuestConference stops at its precondition check with no request sent.
     */
    static class InvitationCheck extends Preconditions.ValueRule<SDKLaunchParams> {
        InvitationCheck(SDKLaunchParams launchParams) {
            super(launchParams);
        }

        @Override
        public boolean isValid() {
            return value.hasFeature("VIDEO_INVITATION");
        }

        @Override
        public String getMessage() {
            return "no invitation found";
        }
    }

}
