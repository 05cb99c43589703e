package com.taldavo.sdk.internal.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.exception.ValidationException;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.callback.ResponseMarker;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class for making pharmacy-related requests
 */
public class PharmacyManager extends BaseRequestHandler implements ResponseMarker {

    private static final String TAG = PharmacyManager.class.getName();

    public PharmacyManager(TelehealthSdk sdk) {
        super(sdk);
    }

    /**
     * Get the pharmacies of the consumer
     *
     * @param consumer the consumer for which the lookup should occur
     * @param callback callback to return result when data is available
     */
    public void getConsumerPharmacies(@NonNull Consumer consumer, @NonNull ResultCallback<List<Pharmacy>, SDKError> callback) {
        Logger.log(TAG, "getConsumerPharmacies starting");

        String url = ((AbsSDKEntity) consumer).getLink("pharmacies").getUrl();
        String tokenId = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(tokenId));
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        api.getConsumerPharmacies(tokenId, getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Get the consumer's preferred pharmacy.
     *
     * @param consumer the consumer for which the lookup should occur
     * @param callback callback to return result when data is available
     */
    public void getConsumerPharmacy(@NonNull Consumer consumer, @NonNull ResultCallback<Pharmacy, SDKError> callback) {
        Logger.log(TAG, "getConsumerPharmacy starting");
        AbsSDKEntity entity = (AbsSDKEntity) consumer;
        String url = entity.getLink("pharmacy").getUrl();
        String tokenId = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(tokenId),
                new Preconditions.LinkCheck(entity, "pharmacy"));
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        api.getConsumerPharmacy(tokenId, getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Return a list of pharmacies around the specified city/state/zip
     *
     * @param city               city
     * @param stateName          state Name
     * @param state              a state
     * @param zipcode            zipcode
     * @param validationCallback callback to return result when data is available
     */
    public void getPharmacies(@Nullable String city, @Nullable String stateName, @Nullable State state,
                              @Nullable String zipcode, @NonNull ValidationCallback<List<Pharmacy>, SDKError> validationCallback) {
        Logger.log(TAG, "getPharmacies (city/state/zip) starting");

        // This search uses the SDK's base link and anonymous auth, so it needs no consumer and no
        // user token.
        final String url = getSdk().getBaseLink("pharmacySearch").getUrl();
        final Map<String, String> fieldErrorMessages = new HashMap<>();
        // Only the zip code is validated. City and state name go to the server as given, and any
        // zip error returns before a request is made.
        Preconditions.validateZipCode(false, null, zipcode, fieldErrorMessages);
        if (!fieldErrorMessages.isEmpty()) {
            Logger.e(TAG, "getPharmacies (city/state/zip) validation failed with " + fieldErrorMessages.size() + " messages");
            validationCallback.onValidationFailure(fieldErrorMessages);
            return;
        }
        final ConfigurationAPI api = clientFactory.createApi(url, ConfigurationAPI.class);
        // A null state is sent as a null code rather than being dereferenced.
        api.getPharmacies(getAnonymousAuth(), getEndpoint(url), city, stateName,
                (state == null ? null : state.getCode()), zipcode).enqueue(new RestCallback<>(validationCallback));
    }

    /**
     * Return the shipping address for the consumer
     *
     * @param consumer the consumer for which the lookup should occur
     * @param callback callback to return result when data is available
     */
    public void getShippingAddress(@NonNull Consumer consumer, @NonNull ResultCallback<Address, SDKError> callback) {
        Logger.log(TAG, "getShippingAddress starting");
        AbsSDKEntity entity = (AbsSDKEntity) consumer;
        String url = entity.getLink("shipping").getUrl();
        String tokenId = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(tokenId),
                new Preconditions.LinkCheck(entity, "shipping"));
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        api.getShippingAddress(tokenId, getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Return the states of the given country for pharmacy lookups
     *
     * @param country the country for which the lookup should occur
     * @return a list of States of the country
     */
    public List<State> getValidPharmacyStates(@NonNull Country country) {
        // Pharmacy, shipping and payment states all come from the same lookup, so the purpose does
        // not change the list returned.
        return getSdk().getCountryWithStates(country).getStates();
    }

    /**
     * Return the states of the given country for shipping
     *
     * @param country the country for which the lookup should occur
     * @return a list of States of the country
     */
    public List<State> getValidShippingStates(@NonNull Country country) {
        return getSdk().getCountryWithStates(country).getStates();
    }

    /**
     * Set the consumer's preferred pharmacy.
     *
     * @param consumer the consumer for which the update should occur
     * @param pharmacy the pharmacy
     * @param callback callback to return result when data is available
     */
    public void updateConsumerPharmacy(@NonNull Consumer consumer, @NonNull Pharmacy pharmacy, @NonNull ResultCallback<Void, SDKError> callback) {
        Logger.log(TAG, "updateConsumerPharmacy starting");
        AbsSDKEntity entity = (AbsSDKEntity) consumer;
        String url = entity.getLink("pharmacy").getUrl();
        String tokenId = getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(tokenId),
                new Preconditions.LinkCheck(entity, "pharmacy"));
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        // The pharmacy must be an AbsIdEntity. Only its encrypted id is sent.
        api.updateConsumerPharmacy(tokenId, getEndpoint(url), ((AbsIdEntity) pharmacy).getEntityId().getEncryptedId()).enqueue(new RestCallback<>(callback));
    }

    /**
     * Set the shipping address for the consumer.
     * <p/>
     * The address is validated first; validation errors are passed to the callback's onValidationFailure.
     *
     * @param consumer           the consumer for which the update should occur
     * @param address            the shipping address
     * @param validationCallback callback to return result when data is available
     */
    public void updateShippingAddress(@NonNull Consumer consumer, @NonNull Address address, @NonNull ValidationCallback<Address, SDKError> validationCallback) {
        Logger.log(TAG, "updateShippingAddress starting");
        AbsSDKEntity entity = (AbsSDKEntity) consumer;
        String url = entity.getLink("shipping").getUrl();
        String tokenId = getUserAuth(url);
        // The token and link are checked before the address, so those failures come first and
        // never reach onValidationFailure.
        Preconditions.check(new Preconditions.AuthToken(tokenId),
                new Preconditions.LinkCheck(entity, "shipping"));

        final Map<String, String> level1Messages = new HashMap<>();
        // Address errors are collected into this map, and any error stops the update before the
        // request.
        getSdk().validateAddress(address, level1Messages);
        if (!level1Messages.isEmpty()) {
            validationCallback.onValidationFailure(level1Messages);
            return;
        }
        final ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        // A null state is sent as a null code.
        api.updateShippingAddress(tokenId, getEndpoint(url), address.getAddress1(), address.getAddress2(),
                address.getCity(), (address.getState() == null ? null : address.getState().getCode()),
                address.getZipCode()).enqueue(new RestCallback<>(validationCallback));
    }

    /**
     * A helper class for validating a latitude, longitude and search radius.
     */
    static class LocationValidator extends Preconditions.ValueRule {

        final float latitude;
        final float longitude;
        final int radius;
        /**
         * Only isValid sets these flags, and getMessage reads them, so isValid must run first.
         * Before that all three are false, and the message lists every field.
         */
        boolean latitudeValid, longitudeValid, radiusValid;

        LocationValidator(float latitude, float longitude, int radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        @Override
        public RuntimeException createException() {
            // A failure surfaces as a ValidationException carrying the combined message.
            return new ValidationException(getMessage());
        }

        @Override
        public String getMessage() {
            // Each failing field adds its own sentence, separated by one space. For example,
            // latitude 95 with radius 0 gives "Invalid Latitude - 95.0 : Must be between -90 and
            // 90. Invalid Radius - 0 : Must be greater than 0 and no more than 50."
            StringBuilder msgBuilder = new StringBuilder();
            if (!latitudeValid) {
                msgBuilder.append("Invalid Latitude - ").append(latitude).append(" : Must be between -90 and 90.");
            }
            if (!longitudeValid) {
                if (msgBuilder.length() != 0) {
                    msgBuilder.append(" ");
                }
                msgBuilder.append("Invalid Longitude - ").append(longitude).append(" : Must be between -180 and 180.");
            }
            if (!radiusValid) {
                if (msgBuilder.length() != 0) {
                    msgBuilder.append(" ");
                }
                msgBuilder.append("Invalid Radius - ").append(radius).append(" : Must be greater than 0 and no more than 50.");
            }
            return msgBuilder.toString();
        }

        /**
         * All bounds are inclusive: latitude -90 to 90, longitude -180 to 180, radius 1 to 50. A
         * NaN coordinate fails because every comparison with NaN is false.
         */
        @Override
        public boolean isValid() {
            //validate latitude
            latitudeValid = (latitude <= 90.0f && latitude >= -90.0f);
            //validate longitude
            longitudeValid = (longitude <= 180.0f && longitude >= -180.0f);
            //validate radius
            radiusValid = (radius > 0 && radius <= 50);
            return (latitudeValid && longitudeValid && radiusValid);
        }
    }

    /**
     * Get a list of pharmacies close to the provided latitude/longitude.
     *
     * @param latitude        latitude
     * @param longitude       longitude
     * @param radius          radius within which to search - must be greater than 0 and no more than 50
     * @param withAutoOrderRx auto order Rx flag passed on to the search
     * @param callback        callback to return result when data is available
     */
    public void getPharmacies(float latitude, float longitude, int radius, boolean withAutoOrderRx,
                              @NonNull ResultCallback<List<Pharmacy>, SDKError> callback) {
        Logger.log(TAG, "getPharmacies (lat/long) starting");

        final String url = getSdk().getBaseLink("pharmaciesNearMe").getUrl();
        // Out-of-range coordinates or radius fail here, before the API is created or any request
        // is sent.
        Preconditions.check(new LocationValidator(latitude, longitude, radius));
        final ConfigurationAPI api = clientFactory.createApi(url, ConfigurationAPI.class);
        api.getPharmacies(getAnonymousAuth(), getEndpoint(url), latitude, longitude, radius, withAutoOrderRx).enqueue(new RestCallback<>(callback));
    }
}
