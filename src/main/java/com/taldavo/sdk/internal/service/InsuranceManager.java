/*
 * Reads and updates a consumer's insurance subscription, and serves health plans and relationships
 * from the SDK's initialization data. updateInsuranceSubscription sends the subscription fields
 * together with the consumer's demographics. If the answer carries an eligibility request id, the
 * status link of that request is polled on a background pool until the check completes, fails or
 * runs out of attempts. A completed check with no error triggers
 * updateSubscriptionPostEligibility, which sends the subscription again with the request id and
 * only then stores it on the consumer. The only mutable state is pollDisposable, the handle of the
 * current poll.
 */
package com.taldavo.sdk.internal.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.core.Integers;
import app.res.dimen.TelehealthSdk;
import app.sdk.core.manager.InsuranceContract;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;
import app.callback.holder.CallbackHolder.Token;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck;
import com.taldavo.sdk.internal.entity.insurance.EligibilityResponse;
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class InsuranceManager extends BaseRequestHandler implements InsuranceContract {
    private static final String logTag = InsuranceManager.class.getName();
    /**
     * Set by each startEligibilityCheckPolling call and cleared by cancelEligibilityPolling once a
     * check completes; if the stream ends by error or by running out of attempts, it stays set but
     * reports itself disposed.
     */
    private Disposable pollDisposable;

    public InsuranceManager(TelehealthSdk sdkInstance) {
        super(sdkInstance);
    }

    @NonNull
    @Override
    public List<HealthPlan> getHealthPlans() {
        // The cast through the raw List type only changes the static element type; no element is
        // converted or checked here.
        return (List<HealthPlan>) (List) getSdk().getInitialization().getHealthPlans();
    }

    @Override
    public void getInsuranceSubscription(@NonNull final Consumer consumer, @NonNull final ResultCallback<Subscription, SDKError> callback) {
        Logger.d(logTag, "getInsuranceSubscription starting");
        // Requires an "insurance" link on the consumer and an auth token for its URL.
        Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) consumer, "insurance"));
        final String url = ((AbsSDKEntity) consumer).getLink("insurance").getUrl();
        // The same insurance URL gives both the auth token and, through getEndpoint, the request
        // path; a missing token stops the call before any request is sent.
        final String authKey = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(authKey));

        final ConsumerAPI consumerAPI = clientFactory.createApi(url, ConsumerAPI.class);
        consumerAPI.getInsuranceSubscription(authKey, getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }

    @NonNull
    @Override
    public List<Relationship> getRelationships() {
        // Like getHealthPlans, this is a cast view of the initialization list with no per-element
        // check.
        return (List<Relationship>) (List) getSdk().getInitialization().getRelationships();
    }

    @NonNull
    @Override
    public Token newImageLoader(@NonNull final HealthPlan healthPlan, @NonNull final ImageView imageView) {
        // Fails the CardImageMissingError rule for plans without a card image, before any loader
        // is created.
        Preconditions.check(new CardImageMissingError(healthPlan));
        // The returned Token comes from createImageLoader for the plan's "cardImage" link, which
        // requires the plan to be a HealthPlanImpl.
        return createImageLoader(((HealthPlanImpl) healthPlan).getLink("cardImage").getUrl(), imageView);
    }

    @NonNull
    @Override
    public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, boolean ignoreEligibilityChecks) {
        return new SubscriptionUpdateRequestImpl(consumer, ignoreEligibilityChecks);
    }

    @NonNull
    @Override
    public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, @Nullable VisitContext visitContext) {

        return new SubscriptionUpdateRequestImpl(consumer, visitContext);
    }

    @Override
    public void updateInsuranceSubscription(@NonNull final SubscriptionUpdateRequest request, @NonNull final ValidationCallback<Void, SDKError> callback) {
        Logger.d(logTag, "updateInsuranceSubscription starting");
        // The request's consumer must be a ConsumerImpl: it supplies the insurance link and the
        // demographics, and it is the object whose subscription gets replaced.
        final ConsumerImpl consumer = (ConsumerImpl) request.getConsumer();
        Preconditions.check(new Preconditions.LinkCheck(consumer, "insurance"));
        final String url = consumer.getLink("insurance").getUrl();
        final String authKey = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(authKey));

        final ConsumerAPI consumerAPI = clientFactory.createApi(url, ConsumerAPI.class);
        final SubscriptionImpl subscription = (SubscriptionImpl) request.getSubscription();
        // Absent values get different defaults: a missing date of birth is sent as an empty
        // string, while a missing health plan or relationship is sent as null; a relationship
        // whose value is 3 goes out as "3".
        final String dob = subscription.getPrimarySubscriberDateOfBirth() != null ? subscription.getPrimarySubscriberDateOfBirth().toString() : "";
        final String healthPlanId = subscription.getHealthPlan() != null ? ((AbsIdEntity) subscription.getHealthPlan()).getEntityId().getEncryptedId() : null;
        final String relationship = subscription.getRelationship() != null ? Integer.toString(subscription.getRelationship().getValue()) : null;

        // Arguments are positional; the literal null takes the slot where
        // updateSubscriptionPostEligibility later passes the eligibility request id, and the
        // ignore flag goes out as "true" or "false".
        consumerAPI.updateInsuranceSubscription(authKey, getEndpoint(url), consumer.getEntityId().getEncryptedId(),
                healthPlanId, subscription.getSubscriberId(), subscription.getSubscriberSuffix(), subscription.getPrimarySubscriberFirstName(),
                subscription.getPrimarySubscriberLastName(), dob, relationship, null, Boolean.toString(request.ignoreEligibilityChecks()),
                consumer.getFirstName(), consumer.getLastName(), consumer.getMiddleInitial(), consumer.getGender(), consumer.getDob().toString()).enqueue(
                new RestCallback<SubscriptionWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SubscriptionWrapper> call, Response<SubscriptionWrapper> response) {
                        // Non-2xx answers are left to RestCallback's own handling via super.
                        if (response.isSuccessful()) {
                            Logger.d(logTag, "update insurance success.");
                            // A subscription in the body means the server kept one; without it,
                            // the consumer's subscription is cleared locally.
                            if (response.body().getSubscription() != null) {
                                final EligibilityResponse eligibilityResponse = response.body().getSubscription().getEligibilityResponse();
                                if (eligibilityResponse != null && !TextUtils.isEmpty(eligibilityResponse.getRequestId())) {
                                    Logger.d(logTag, "found eligibility request id, start eligibility polling");
                                    // The consumer is not updated yet; the caller hears back only
                                    // when polling ends, through handleEligibilityCheck or
                                    // forwardPollingFailure.
                                    startEligibilityCheckPolling(eligibilityResponse, consumer, subscription, callback);
                                } else {
                                    Logger.d(logTag, "did not find eligibility request id, not eligibility polling.");
                                    // Stores the locally built subscription from the request, not
                                    // the one in the response body.
                                    consumer.setSubscription(subscription);
                                    callback.onResponse(null, null);
                                }
                            } else {
                                // Insurance subscription removed
                                consumer.setSubscription((SubscriptionImpl) null);
                                callback.onResponse(null, null);
                            }
                        } else {
                            Logger.d(logTag, "update insurance NOT success. supering");
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Polls the eligibility status link until the eligibility check completes, or fails once the
     * attempt limit is reached.
     */
    private void startEligibilityCheckPolling(@NonNull final EligibilityResponse eligibilityRequest, @NonNull final Consumer consumer,
                                              @NonNull final Subscription subscription, @NonNull final ResultCallback<Void, SDKError> callback) {
        Logger.d(logTag, "startEligibilityCheckPolling starting");
        // Interval and attempt limit come from app resources: with an interval of 2000 and 10
        // attempts, polls start at 0, 2, 4 and so on up to 18 seconds, and the timeout is reported
        // once the last of them has answered without a completed check.
        final int pollIntervalMs = getSdk().getApplicationContext().getResources().getInteger(Integers.awsdk_eligibility_check_poll_interval_ms);
        final long maxAttempts = getSdk().getApplicationContext().getResources().getInteger(Integers.awsdk_eligibility_check_poll_retries);
        // The status URL comes from the eligibility response, not from the consumer, and each poll
        // derives its auth from that URL.
        final String url = eligibilityRequest.getLink("status").getUrl();
        final ConsumerAPI consumerAPI = clientFactory.createApi(url, ConsumerAPI.class);

        // Only one poll is tracked at a time: this handle is what cancelEligibilityPolling
        // disposes, and starting another poll overwrites it. Status results go to
        // handleEligibilityCheck and errors go to forwardPollingFailure. At most maxAttempts
        // polls are sent; a check still pending after the last one is reported as a failure.
        pollDisposable = Observable.interval(0L, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .take(maxAttempts)
                .flatMap(aLong -> pollEligibilityStatus(consumerAPI, url, maxAttempts, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (eligibilityCheckWrapper) -> handleEligibilityCheck(callback, eligibilityRequest, consumer, subscription, eligibilityCheckWrapper),
                        (throwable) -> forwardPollingFailure(callback, throwable),
                        () -> forwardPollingFailure(callback, new TimeoutException("eligibility check still pending after " + maxAttempts + " polls"))
                );
    }

    /**
     * Sends one request per tick; a non-HTTP failure such as a dropped connection is retried at
     * once, up to maxAttempts times for this tick, while an HttpException goes straight to the
     * error path and ends the whole poll.
     */
    private Observable<EligibilityCheckWrapper> pollEligibilityStatus(final ConsumerAPI consumerAPI, final String url, final long maxAttempts, final Long aLong) throws Exception {
        return consumerAPI.checkEligibilityStatus(getUserAuth(url), getEndpoint(url))
                .retry(maxAttempts, InsuranceManager::isRetryableError);
    }

    /**
     * Results that are empty or not yet completed are ignored, so the next tick polls again, if
     * the attempt limit allows one. A completed check ends the poll and reaches the caller.
     */
    private void handleEligibilityCheck(final ResultCallback<Void, SDKError> callback, final EligibilityResponse eligibilityRequest, final Consumer consumer,
                                        final Subscription subscription, final EligibilityCheckWrapper eligibilityCheckWrapper) throws Exception {
        if (eligibilityCheckWrapper != null && eligibilityCheckWrapper.getEligibilityCheck() != null) {
            final EligibilityCheck eligibilityCheck = eligibilityCheckWrapper.getEligibilityCheck();
            Logger.d(logTag, "eligibility check response received");
            if (eligibilityCheck.isCompleted()) {
                Logger.d(logTag, "eligibility check completed");
                // Cancelling before calling back stops later ticks from delivering a second result
                // to the same callback.
                cancelEligibilityPolling();
                // A completed check with an error reason is reported as an SDKError with that
                // reason and message, and the subscription is not sent again.
                if (eligibilityCheck.getErrorReason() != null) { // There was an error returned from the eligibility check
                    final SDKErrorImpl err = new SDKErrorImpl();
                    err.setSDKErrorReason(eligibilityCheck.getErrorReason());
                    err.setMessage(eligibilityCheck.getErrorMessage());
                    Logger.e(logTag, String.format("eligibility check error: %s", eligibilityCheck.getErrorReason()));
                    callback.onResponse(null, err);
                } else { // Eligibility check was successful
                    Logger.d(logTag, "eligibility check - updating subscription");
                    // A completed check with no error reason leads to the second update, and only
                    // that update stores the subscription on the consumer.
                    updateSubscriptionPostEligibility(eligibilityRequest, consumer, subscription, callback);
                }
            }
        }
    }

    private static void forwardPollingFailure(final ResultCallback<Void, SDKError> callback, final Throwable throwable) throws Exception {
        // Reuses RestCallback's failure handling, so poll errors and the timeout reach the caller
        // the same way a failed request would; no Call exists here, so null is passed.
        new RestCallback<Void, SDKErrorImpl>(callback).onFailure(null, throwable);
    }

    private static boolean isRetryableError(Throwable throwable) throws Exception {
        // Used by retry: an HttpException, meaning the server answered with a non-2xx status, is
        // not retried, and every other throwable is.
        return !(throwable instanceof HttpException);
    }

    private void cancelEligibilityPolling() {
        // Does nothing when no poll was started or the current one is already disposed, so a
        // second call has no effect.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
            Logger.d(logTag, "eligibility check polling canceled");
        }
    }

    private void updateSubscriptionPostEligibility(@NonNull final EligibilityResponse eligibilityRequest, @NonNull final Consumer consumer,
                                                   @NonNull final Subscription newSubscription, @NonNull final ResultCallback<Void, SDKError> callback) {
        Logger.d(logTag, "updateSubscriptionPostEligibility starting");
        // Link and token checks are not repeated here; updateInsuranceSubscription ran them for
        // this consumer before polling began.
        final String url = ((AbsSDKEntity) consumer).getLink("insurance").getUrl();
        final String authKey = getUserAuth(url);
        final ConsumerAPI consumerAPI = clientFactory.createApi(url, ConsumerAPI.class);
        // Same positional call as the first update, now with the eligibility request id filled in
        // and ignoreEligibilityChecks always sent as "false".
        consumerAPI.updateInsuranceSubscription(authKey, getEndpoint(url), ((AbsIdEntity) consumer).getEntityId().getEncryptedId(),
                newSubscription != null && newSubscription.getHealthPlan() != null ? ((AbsIdEntity) newSubscription.getHealthPlan()).getEntityId().getEncryptedId() : null,
                newSubscription != null ? newSubscription.getSubscriberId() : null,
                newSubscription != null ? newSubscription.getSubscriberSuffix() : null,
                newSubscription != null ? newSubscription.getPrimarySubscriberFirstName() : null,
                newSubscription != null ? newSubscription.getPrimarySubscriberLastName() : null,
                newSubscription != null ? newSubscription.getPrimarySubscriberDateOfBirth() != null ? newSubscription.getPrimarySubscriberDateOfBirth().toString() : "" : null,
                newSubscription != null && newSubscription.getRelationship() != null ? Integer.toString(newSubscription.getRelationship().getValue()) : null,
                eligibilityRequest.getRequestId(), Boolean.toString(false),
                consumer.getFirstName(), consumer.getLastName(), consumer.getMiddleInitial(), consumer.getGender().toString(), consumer.getDob().toString()).enqueue(
                new RestCallback<SubscriptionWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SubscriptionWrapper> call, Response<SubscriptionWrapper> response) {
                        if (response.isSuccessful()) {
                            Logger.d(logTag, "update insurance success.");
                            // A subscription in the body leads to storing the subscription passed
                            // in, which must be a SubscriptionImpl, rather than the one from the
                            // response; without one, the consumer's subscription is cleared.
                            if (response.body().getSubscription() != null) {
                                ((ConsumerImpl) consumer).setSubscription((SubscriptionImpl) newSubscription);
                                callback.onResponse(null, null);
                            } else {
                                ((ConsumerImpl) consumer).setSubscription((SubscriptionImpl) null);
                                callback.onResponse(null, null);
                            }
                        } else {
                            Logger.d(logTag, "update insurance NOT success. supering");
                            // Non-2xx answers here are left to RestCallback's own handling via
                            // super.
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Rule that fails when the health plan has no card image.
     */
    static class CardImageMissingError extends Preconditions.BooleanRule {

        CardImageMissingError(final HealthPlan healthPlan) {
            // The condition is fixed at construction from hasCardImage, so the rule reflects the
            // plan as it was when the check was built.
            super(healthPlan.hasCardImage());
        }

        @Override
        public String getMessage() {
            // Message used when the rule fails.
            return "Health Plan does not have card image";
        }
    }
}
