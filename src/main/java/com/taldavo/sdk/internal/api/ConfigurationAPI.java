/*
 * Declares the Retrofit calls for setup and anonymous use. validateSdk is the only call with a
 * fixed relative path, which is resolved against the Retrofit base URL; every other call takes a
 * full link through @Url. Most answers arrive in wrapper types, while getAttachment returns the
 * raw ResponseBody and logMessage returns nothing.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.taldavo.sdk.internal.entity.wrapper.DataWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalNoticeWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The server's configuration calls: the API key check that hands out the base links, the
 * initialization data, remote logs, legal texts, downloads and the anonymous searches. Each call
 * but validateSdk goes to the endpoint of a link; a null authorization sends no header.
 */
public interface ConfigurationAPI {

    /** Checks the API key; the answer holds the base links by name. */
    @FormUrlEncoded
    @POST("sdk/validate")
    Call<SDKAuthenticationWrapper> validateSdk(@Field("apiKey") String apiKey);

    /**
     * Takes no query parameters, so the link alone decides which initialization data comes back.
     */
    @GET
    Call<InitializationWrapper> getInitialization(@Header("Authorization") String authorization, @Url String endpoint);

    /**
     * Lists come wrapped in DataWrapper, here as DataWrapper<List<PlatformTypeImpl>>; the search
     * calls below use the same wrapping.
     */
    @GET
    Call<DataWrapper<List<PlatformTypeImpl>>> getPlatformTypes(@Header("Authorization") String authorization,
                                                             @Url String endpoint);

    @GET
    Call<LegalTextBodyWrapper> getLegalTextBody(@Header("Authorization") String authorization, @Url String endpoint);

    @GET
    Call<LegalNoticeWrapper> getLegalNotice(@Header("Authorization") String authorization, @Url String endpoint);

    /**
     * Call<Void> discards any response body, so success is judged by the HTTP status alone.
     */
    @POST
    Call<Void> logMessage(@Header("Authorization") String authorization, @Url String endpoint,
                          @Body LogMessageEntity message);

    /** A file; FileDownloadCallback reads its stream. */
    @Streaming
    @GET
    Call<ResponseBody> getAttachment(@Header("Authorization") String authorization, @Url String endpoint);

    /**
     * The term goes out as ?searchTerm=… and Retrofit URL-encodes it; a null term drops the
     * parameter altogether.
     */
    @GET
    Call<DataWrapper<List<TermImpl>>> getMedications(@Header("Authorization") String authorization, @Url String endpoint,
                                                     @Query("searchTerm") String searchTerm);

    /**
     * Retrofit leaves out null query values, so a caller can send only what it knows: a zipCode
     * with the other three values null yields just ?zipCode=….
     */
    @GET
    Call<DataWrapper<List<PharmacyImpl>>> getPharmacies(@Header("Authorization") String authorization, @Url String endpoint,
                                                        @Query("city") String city, @Query("stateName") String stateName,
                                                        @Query("stateCode") String stateCode, @Query("zipCode") String zipCode);

    /**
     * This overload takes primitives, so all four values are always sent; latitude 40.5f, for
     * example, goes out as latitude=40.5, and autoOrderRx as true or false.
     */
    @GET
    Call<DataWrapper<List<PharmacyImpl>>> getPharmacies(@Header("Authorization") String authorization, @Url String endpoint,
                                                        @Query("latitude") float latitude, @Query("longitude") float longitude,
                                                        @Query("radius") int radius, @Query("autoOrderRx") boolean autoOrderRx);
}
