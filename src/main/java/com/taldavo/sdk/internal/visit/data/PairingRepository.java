/*
 * Sends a device-pairing request for a visit. Both public methods go through pair and differ only
 * in the previouslyPaired flag they pass. pair reads the visit's devicePairing link and the user
 * auth token for that link's URL, and checks both through Preconditions. It then builds a VisitAPI
 * client on that URL and enqueues the call, with a RestCallback wrapping the caller's callback for
 * the answer. The ApiClientFactory is created on the first call and reused for every later one.
 */
package com.taldavo.sdk.internal.visit.data;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DeviceResponseWrapper;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Preconditions;

import app.callback.ResultCallback;

/**
 * Pairs the consumer's device to a visit of the video console through the visit's "devicePairing"
 * link, as the user of the SDK that the console's VideoConfig carries.
 */
public class PairingRepository {

    private final VideoConfig videoConfig;
    /**
     * Null until the first pair call builds it from the SDK; that one factory then serves every
     * later request of this repository.
     */
    private ApiClientFactory clientFactory;

    public PairingRepository(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    /**
     * Asks for a new pairing of the device for the visit.
     */
    public void pairDevice(@NonNull Visit visit, @NonNull ResultCallback<DeviceResponseWrapper, SDKError> callback) {
        pair(visit, false, callback);
    }

    /**
     * Brings the device paired before into the visit.
     */
    public void pairPreviouslyPairedDevice(@NonNull Visit visit, @NonNull ResultCallback<DeviceResponseWrapper, SDKError> callback) {
        pair(visit, true, callback);
    }

    private void pair(Visit visit, boolean previouslyPaired, ResultCallback<DeviceResponseWrapper, SDKError> callback) {
        final AWSDKImpl sdk = videoConfig.getSdk();
        // The link is checked before getLink is read on the next line. The cast means any Visit
        // that is not an AbsSDKEntity fails here with ClassCastException.
        Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) visit, "devicePairing"));
        final String url = ((AbsSDKEntity) visit).getLink("devicePairing").getUrl();
        // The token is looked up for this exact URL, so it can only be fetched once the link is
        // known. The AuthToken check follows before any request is built.
        final String auth = sdk.getUserAuth(url);
        Preconditions.check(new Preconditions.AuthToken(auth));
        if (clientFactory == null) {
            clientFactory = new ApiClientFactory(sdk);
        }
        // The API is created against the full link URL, while the endpoint argument is derived
        // from that same URL by APIUtil. previouslyPaired passes straight through as the request's
        // flag.
        clientFactory.createApi(url, VisitAPI.class)
                .pairDevice(auth, new APIUtil().getEndpoint(url), previouslyPaired)
                .enqueue(new RestCallback<>(callback));
    }
}
