package com.taldavo.sdk.internal.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.callback.PaymentMethodCallback;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;
import app.payment.CreditCardValidator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class for making payment-related requests
 */
public class PaymentManager extends BaseRequestHandler implements PaymentMethodCallback {

    private static final String TAG = PaymentManager.class.getName();

    public PaymentManager(TelehealthSdk sdk) {
        super(sdk);
    }

    /**
     * Get a new CreatePaymentRequest that can later be passed in to
     * {@link #updatePaymentMethod(CreatePaymentRequest, ValidationCallback)}
     *
     * @param consumer the consumer to use for this payment method update
     * @return a new payment request
     */
    @NonNull
    public CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Consumer consumer) {
        // The returned object is a CreatePaymentRequestImpl, which updatePaymentMethod casts to,
        // so requests built by any other implementation fail that cast.
        return new CreatePaymentRequestImpl(consumer);
    }

    /**
     * Fetch the payment method for this consumer.
     *
     * @param consumer consumer
     * @param callback callback to return result when data is available
     */
    public void getPaymentMethod(@NonNull Consumer consumer, @NonNull ResultCallback<PaymentMethod, SDKError> callback) {
        Logger.log(TAG, "getPaymentMethod(consumer) starting");
        AbsSDKEntity entity = (AbsSDKEntity) consumer;
        Preconditions.check(new Preconditions.LinkCheck(entity, "payment"));
        String url = entity.getLink("payment").getUrl();
        fetchPaymentMethod(url, callback);
    }

    /**
     * Validate and update the payment method described by the given request. Validation errors
     * are passed to the callback's onValidationFailure.
     *
     * @param payment            the new payment method, retrieved via getNewCreatePaymentRequest
     * @param validationCallback callback to return result when data is available
     */
    public void updatePaymentMethod(@NonNull CreatePaymentRequest payment, @NonNull ValidationCallback<PaymentMethod, SDKError> validationCallback) {
        Logger.log(TAG, "updatePaymentMethod starting");
        final CreatePaymentRequestImpl update = (CreatePaymentRequestImpl)payment;
        // A request without a link fails this precondition check instead of being reported through
        // onValidationFailure.
        Preconditions.check(new Preconditions.ConditionValidation("payment link", update.getLink() != null));
        final Map<String, String> level1Messages = new HashMap<>();
        validateCreatePaymentRequest(update, level1Messages);
        // Any validation error ends the call here, so no request is sent and the callback receives
        // every field error collected at once.
        if (!level1Messages.isEmpty()) {
            validationCallback.onValidationFailure(level1Messages);
            return;
        }
        final String url = update.getLink().getUrl();
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        api.updatePaymentMethod(getUserAuth(url), getEndpoint(url), update).enqueue(new RestCallback<>(validationCallback));
    }

    /**
     * Validate the supplied {@link CreatePaymentRequest}.
     *
     * @param payment   the payment request to validate
     * @param fieldsMap    the map to populate if validation errors are found
     */
    public void validateCreatePaymentRequest(@NonNull CreatePaymentRequest payment, @NonNull Map<String, String> fieldsMap) {
        // Card numbers are judged against the card types held by the SDK instance.
        final CreditCardValidator creditCardValidator = new CreditCardValidator(getSdk().getCreditCardTypes());
        if (TextUtils.isEmpty(payment.getNameOnCard())) {
            fieldsMap.put("createPaymentRequest.nameOnCard", "FIELD_REQUIRED");
        }
        if (TextUtils.isEmpty(payment.getCreditCardNumber())) {
            fieldsMap.put("createPaymentRequest.creditCardNumber", "FIELD_REQUIRED");
        } else if (!creditCardValidator.isValidCardNumber(payment.getCreditCardNumber())) {
            fieldsMap.put("createPaymentRequest.creditCardNumber", "FIELD_INVALID_FORMAT");
        }
        if (TextUtils.isEmpty(payment.getCreditCardSecCode())) {
            fieldsMap.put("createPaymentRequest.creditCardSecCode", "FIELD_REQUIRED");
        } else {
            // The security code is checked together with the card number, so which codes are
            // accepted depends on the card.
            if (!getSdk().getCreditCardUtil().isCvvValidForNumber(payment.getCreditCardNumber(), payment.getCreditCardSecCode())) {
                fieldsMap.put("createPaymentRequest.creditCardSecCode", "FIELD_INVALID_VALUE");
            }
        }
        // Month must be 1 through 12. The year check below still runs when the month is out of
        // range.
        if (payment.getCreditCardMonth() < 1 || payment.getCreditCardMonth() > 12) {
            fieldsMap.put("createPaymentRequest.creditCardMonth", "FIELD_OUT_OF_RANGE");
        }
        String year = Integer.toString(payment.getCreditCardYear());
        // Calendar.MONTH counts from 0, so adding 1 puts it on the same 1 to 12 scale as the card
        // month.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Only four-digit years are accepted. A year of 25 becomes "25" and is reported as a
        // format error, not as expired.
        if (year.length() != 4) {
            fieldsMap.put("createPaymentRequest.creditCardYear", "FIELD_INVALID_FORMAT");
        } else {
            // A card stays valid through its expiry month. If the current month is 6, month 5 of
            // this year is rejected and month 6 is accepted. Any earlier year is rejected.
            if ((payment.getCreditCardYear() < now) || ((payment.getCreditCardYear() == now) && (payment.getCreditCardMonth() < month))) {
                fieldsMap.put("createPaymentRequest.creditCardYear",  "FIELD_INVALID_VALUE");
            }
        }
        if (TextUtils.isEmpty(payment.getAddress1())) {
            fieldsMap.put("createPaymentRequest.address1", "FIELD_REQUIRED");
        } else {
            if(!Preconditions.isValidAddressLine(payment.getAddress1(), false)) {
                fieldsMap.put("createPaymentRequest.address1", "FIELD_INVALID_FORMAT");
            }
        }

        if (!Preconditions.isValidAddressLine(payment.getAddress2(), false)) {
            fieldsMap.put("createPaymentRequest.address2", "FIELD_INVALID_FORMAT");
        }

        // Errors are added to the caller's map and nothing is cleared, so the map holds every
        // failing field.
        Preconditions.validateZipCode(true, "createPaymentRequest.creditCardZip", payment.getCreditCardZip(), fieldsMap);

        checkParams("createPaymentRequest", fieldsMap);
    }

    /**
     * Fetch the payment method for the consumer in this visit.
     *
     * @param visit    the visit
     * @param callback callback to return result when data is available
     */
    @Override
    public void getPaymentMethod(@NonNull Visit visit, @NonNull ResultCallback<PaymentMethod, SDKError> callback) {
        Logger.log(TAG, "getPaymentMethod(visit) starting");
        // The visit overload reads the payment link from the visit's consumer and then shares the
        // same fetch path as the consumer overload.
        AbsSDKEntity entity = ((VisitImpl) visit).getVisitConsumer();
        Preconditions.check(new Preconditions.LinkCheck(entity, "payment"));
        String url = entity.getLink("payment").getUrl();
        fetchPaymentMethod(url, callback);
    }

    /**
     * Get a new CreatePaymentRequest for the given visit.
     *
     * @param visit              the visit
     * @return a new payment request
     */
    @NonNull
    public CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Visit visit) {
        return new CreatePaymentRequestImpl(visit);
    }

    /**
     * Return the states of the given country for payment methods
     *
     * @param country the country for which to find valid states
     * @return a list of States of the country
     */
    public List<State> getValidPaymentMethodStates(@NonNull Country country) {
        return getSdk().getCountryWithStates(country).getStates();
    }

    // Fetches the payment method from the given payment link.
    private void fetchPaymentMethod(@NonNull String url, @NonNull ResultCallback<PaymentMethod, SDKError> callback) {
        // The token is checked before the API is created, so an unauthenticated call stops here
        // without sending a request.
        String tokenId = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(tokenId));
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        api.getPaymentMethod(tokenId, getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }
}
