/*
 * Declares Retrofit calls for signing in. Each call is sent to a full endpoint passed through @Url
 * rather than to a path in the annotation. Every call returns a Call of AuthenticationWrapper,
 * which runs only when the caller executes or enqueues it. The first two calls send no
 * Authorization header, while the three two-factor calls take one as their first argument.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.authentication.AuthenticationRequestImpl;
import com.taldavo.sdk.internal.entity.authentication.TwoFactorAuthenticationRequest;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The server's login calls. A login answer carries the user's token in its X-Authentication-Token
 * header. Two-factor setup and its validation share the "twoFactorAuthSetup" link: setup is a
 * POST, validation a PUT.
 */
public interface AuthenticationAPI {

    /**
     * The request object becomes the body, written by the converter that the Retrofit instance was
     * built with.
     */
    @POST
    Call<AuthenticationWrapper> authenticate(@Url String endpoint, @Body AuthenticationRequestImpl request);

    /**
     * Form-encoded, so the four values go out as clientKey=…&mutualAuthKey=… pairs; Retrofit
     * leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticateMutual(@Url String endpoint, @Field("clientKey") String clientKey,
                                                   @Field("mutualAuthKey") String mutualAuthKey,
                                                   @Field("deviceToken") String deviceToken,
                                                   @Field("deviceName") String deviceName);

    /**
     * Has exactly the same parameters and HTTP method as setupTwoFactorAuthentication, so only the
     * endpoint passed in tells the two apart.
     */
    @POST
    Call<AuthenticationWrapper> sendTwoFactorAuthenticationCode(@Header("Authorization") String authorization,
                                                                @Url String endpoint,
                                                                @Body TwoFactorAuthenticationRequest request);

    @POST
    Call<AuthenticationWrapper> setupTwoFactorAuthentication(@Header("Authorization") String authorization,
                                                             @Url String endpoint,
                                                             @Body TwoFactorAuthenticationRequest request);

    @PUT
    Call<AuthenticationWrapper> validateTwoFactorAuthenticationCode(@Header("Authorization") String authorization,
                                                                    @Url String endpoint,
                                                                    @Body TwoFactorAuthenticationRequest request);
}
