/*
 * Declares the Retrofit GET calls that list and search practices and providers, read
 * first-available configurations, future availability and visit cost. Every call takes the
 * Authorization header value and a complete link through @Url, which replaces the client's base
 * URL, so the caller builds the path and these methods only add query parameters. Answers come in
 * three shapes: a bare list or entity, an entity inside a DataWrapper envelope, or an
 * AvailabilityWrapper. Nothing here sends a request; the caller executes or enqueues the returned
 * Call.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl;
import com.taldavo.sdk.internal.entity.provider.AvailableProvidersImpl;
import com.taldavo.sdk.internal.entity.provider.EstimatedVisitCostImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DataWrapper;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * REST calls that search practices and providers and read their availability. The results typed
 * by a public interface (PracticeInfo, Practice, ProviderInfo, Provider) are read as their Impl
 * classes by the client's Gson.
 */
public interface PracticeProvidersAPI {

    /**
     * A null consumerId, sourceId or language is dropped from the query string by Retrofit, so the
     * same call serves searches with or without each filter.
     */
    @GET
    Call<List<PracticeInfo>> findPractices(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId, @Query("sourceId") String sourceId,
            @Query("language") String language);

    @GET
    Call<List<Practice>> getPractices(@Header("Authorization") String auth, @Url String endpoint);

    @GET
    Call<Practice> getPractice(@Header("Authorization") String auth, @Url String endpoint);

    @GET
    Call<DataWrapper<PracticesCategoriesImpl>> getPracticesWithCategories(@Header("Authorization") String auth,
            @Url String endpoint);

    /**
     * Unlike findPractices and getPractices, which read a bare JSON array, this list sits inside a
     * DataWrapper, so the configurations are one level down in the answer; a null name is left out
     * of the query.
     */
    @GET
    Call<DataWrapper<List<FirstAvailableConfigurationImpl>>> getFirstAvailableConfigurations(@Header("Authorization") String auth,
            @Url String endpoint, @Query("consumerId") String consumerId, @Query("name") String name);

    /** The dates on which the practice has providers available, as date strings. */
    @GET
    Call<AvailabilityWrapper> getFutureAvailableDates(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId, @Query("practiceId") String practiceId,
            @Query("specialtyId") String specialtyId, @Query("language") String language,
            @Query("startDate") String startDate, @Query("todayDate") String todayDate,
            @Query("timeZone") String timeZone, @Query("monthsInFuture") Integer monthsInFuture,
            @Query("monthsInPast") Integer monthsInPast);

    /**
     * Takes exactly the query parameters of getFutureAvailableDates but answers with the providers
     * in a DataWrapper; the month counts are boxed Integers, so passing null omits that bound.
     */
    @GET
    Call<DataWrapper<AvailableProvidersImpl>> getFutureAvailableProviders(@Header("Authorization") String auth,
            @Url String endpoint, @Query("consumerId") String consumerId, @Query("practiceId") String practiceId,
            @Query("specialtyId") String specialtyId, @Query("language") String language,
            @Query("startDate") String startDate, @Query("todayDate") String todayDate,
            @Query("timeZone") String timeZone, @Query("monthsInFuture") Integer monthsInFuture,
            @Query("monthsInPast") Integer monthsInPast);

    /**
     * vpIntegrationId is a primitive int, so it is always sent, even as 0, while the null String
     * parameters can be left out.
     */
    @GET
    Call<List<ProviderInfo>> findProvidersInPractice(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId, @Query("vpIntegrationId") int vpIntegrationId);

    /**
     * Each element of specialtyIds and providerTypes becomes its own repeated parameter in the
     * set's iteration order, e.g. {a, b} gives specialtyIds=a&specialtyIds=b; a null or empty set
     * adds nothing.
     */
    @GET
    Call<List<ProviderInfo>> findProviders(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId, @Query("practiceId") String practiceId,
            @Query("onDemandSpecialtyId") String onDemandSpecialtyId, @Query("name") String name,
            @Query("specialtyIds") Set<String> specialtyIds, @Query("providerTypes") Set<String> providerTypes,
            @Query("stateCode") String stateCode, @Query("language") String language,
            @Query("vpIntegrationId") int vpIntegrationId);

    @GET
    Call<Provider> getProvider(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Only the query values vary here; numOfDays is boxed, so null omits it, and the dates and
     * time zone are passed through as strings.
     */
    @GET
    Call<AvailabilityWrapper> getProviderAvailability(@Header("Authorization") String auth, @Url String endpoint,
            @Query("startDate") String startDate, @Query("todayDate") String todayDate,
            @Query("timeZone") String timeZone, @Query("numOfDays") Integer numOfDays);

    /**
     * The cost comes back wrapped in a DataWrapper, keyed only by the link and the consumerId.
     */
    @GET
    Call<DataWrapper<EstimatedVisitCostImpl>> getEstimatedVisitCost(@Header("Authorization") String auth, @Url String endpoint,
            @Query("consumerId") String consumerId);
}
