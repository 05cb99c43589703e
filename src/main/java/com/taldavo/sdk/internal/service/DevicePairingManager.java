/*
 * Pairs a device with a consumer through two server links found on the consumer entity, one
 * issuing a pairing code and one reporting pairing status. requestDevicePairingCode posts the
 * consumer's encrypted id. requestQRCodeContent combines the returned code and application server
 * URL with the network SSID, the password, a UTC request time and an encoded SSID, and serializes
 * the result as the QR payload. retrieveQRCode hands that payload to the caller as text, while
 * buildQRCodeObject renders it into an ImageView. getDevicePairingStatus fetches the status and
 * reduces it to one of three values, and every request runs asynchronously and reports through a
 * ResultCallback.
 */
package com.taldavo.sdk.internal.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.dimen.TelehealthSdk;
import app.callback.RequestMarker;
import app.callback.ResultCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.device.DevicePairingStatusImpl;
import com.taldavo.sdk.internal.entity.device.QRRequestData;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingCodeRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;
import com.taldavo.sdk.internal.util.StreamUtils;
import com.google.zxing.WriterException;

/**
 * Keeps no fields besides the log tag; each request builds its own API client from clientFactory
 * for the URL it targets.
 */
public class DevicePairingManager extends BaseRequestHandler implements RequestMarker {
    private static final String logTag = DevicePairingManager.class.getName();

    public DevicePairingManager(TelehealthSdk sdkInstance) {
        super(sdkInstance);
    }

    private void fetchDevicePairingStatus(@NonNull final ResultCallback<DevicePairingResponse, SDKError> callback,
                                          final Consumer consumer) {

        // The consumer must be an AbsSDKEntity holding a "deviceLiveStreamPairingStatus" link;
        // that one URL is used for the client, the auth header and the request itself.
        final String url = ((AbsSDKEntity) consumer).getLink("deviceLiveStreamPairingStatus").getUrl();
        final VisitAPI visitAPI = clientFactory.createApi(url, VisitAPI.class);
        // RestCallback wraps the caller's callback, so the HTTP result arrives later on onResponse
        // or onFailure.
        visitAPI.getDevicePairingStatus(getUserAuth(url), url).enqueue(new RestCallback<>(callback));
    }

    @Override
    public void buildQRCodeObject(@NonNull final DeviceData deviceData, @NonNull final ImageView qrCodeImage,
                                  @NonNull final ResultCallback<Boolean, SDKError> callback) {

        // Checked before any request is sent, so bad device data never reaches the server.
        Preconditions.check(new Preconditions.DeviceDataCheck(deviceData));
        requestQRCodeContent(new ResultCallback<String, SDKError>() {
            @Override
            public void onResponse(@Nullable String response, @Nullable SDKError error) {

                // requestQRCodeContent calls onFailure when the server sent neither a code nor an
                // error, so a null payload here always comes with the server's error.
                if (response != null) {
                    try {
                        APIUtil apiUtil = new APIUtil();
                        Bitmap bitmap = apiUtil.generateQRImage(response);
                        qrCodeImage.setImageBitmap(bitmap);
                        callback.onResponse(true, null);
                    } catch (WriterException e) {
                        Logger.d(logTag, "failed setting bitmap");
                        callback.onResponse(false, null);
                    }
                } else {
                    callback.onResponse(null, error);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                callback.onFailure(error);
            }

        }, deviceData.getConsumer(), deviceData.getNetworkPassword(), deviceData.getNetworkSsid());
    }

    @Override
    public void getDevicePairingStatus(@NonNull final DeviceData deviceData, @NonNull final
    ResultCallback<Object, SDKError> callback) {

        Preconditions.check(new Preconditions.DevicePairingCheck(deviceData));
        fetchDevicePairingStatus(new ResultCallback<DevicePairingResponse, SDKError>() {
            @Override
            public void onResponse(@Nullable DevicePairingResponse response, @Nullable SDKError error) {

                // A response with no status string is reported as an error with reason
                // "INVALID_DEVICE_PAIRING_STATUS", not as a failure; a server error is passed on.
                if (response != null && response.getDevicePairingStatus() != null) {
                    // toDevicePairingStatus is reached only once the status string is known to be
                    // non-null.
                    callback.onResponse(toDevicePairingStatus(response), null);
                } else if (error != null) {
                    callback.onResponse(null, error);
                } else {
                    SDKErrorImpl sdkError = new SDKErrorImpl();
                    sdkError.setSDKErrorReason("INVALID_DEVICE_PAIRING_STATUS");
                    callback.onResponse(null, sdkError);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                callback.onFailure(error);
            }

        }, deviceData.getConsumer());
    }

    @Override
    public void retrieveQRCode(@NonNull DeviceData deviceData, @NonNull ResultCallback<String, SDKError> callback) {

        Preconditions.check(new Preconditions.DeviceDataCheck(deviceData));
        // Yields the same serialized payload that buildQRCodeObject renders, leaving display to
        // the caller.
        requestQRCodeContent(callback, deviceData.getConsumer(), deviceData.getNetworkPassword(), deviceData.getNetworkSsid());
    }

    private void requestDevicePairingCode(@NonNull final ResultCallback<DevicePairingResponse, SDKError> callback, final Consumer user) {

        final String url = ((AbsSDKEntity) user).getLink("deviceLiveStreamPairingRequest").getUrl();
        final VisitAPI visitAPI = clientFactory.createApi(url, VisitAPI.class);
        // The consumer's encrypted id, which requires the consumer to be an AbsIdEntity, is the
        // only field of the request body set here.
        final String consumerId = ((AbsIdEntity) user).getEntityId().getEncryptedId();
        final DevicePairingCodeRequest pairingCodeRequest = new DevicePairingCodeRequest();
        pairingCodeRequest.setConsumerId(consumerId);
        visitAPI.getDevicePairingCode(getUserAuth(url), url, pairingCodeRequest).enqueue(new RestCallback<>(callback));
    }

    private void requestQRCodeContent(@NonNull final ResultCallback<String, SDKError> callback, @NonNull final Consumer user,
                                      @NonNull final String networkPassword, @NonNull final String networkSsid) {

        requestDevicePairingCode(new ResultCallback<DevicePairingResponse, SDKError>() {
            @Override
            public void onResponse(@Nullable DevicePairingResponse response, @Nullable SDKError error) {

                // Needs the response, its pairing code and its server URL all present; with any of
                // them missing and no server error, the caller gets an IllegalStateException
                // through onFailure.
                if (response != null && response.getPairingCode() != null && response.getApplicationServerUrl() != null) {
                    // The pairing info is JSON built by string concatenation: code 123 with server
                    // URL S gives {"pairingCode":"123","applicationServerUrl":"S"}.
                    final String pairingCode = "{\"pairingCode\":\"" + response.getPairingCode() + "\",\"applicationServerUrl\":\"" + response.getApplicationServerUrl() + "\"}";
                    APIUtil apiUtil = new APIUtil();
                    StreamUtils streamUtils = new StreamUtils();
                    QRRequestData qrRequestData = new QRRequestData();
                    qrRequestData.setNetworkPassword(networkPassword);
                    qrRequestData.setNetworkSsid(networkSsid);
                    // The request time is taken when the pairing code arrives, not when the
                    // request was made.
                    String requestTime = apiUtil.getUtcTime();
                    qrRequestData.setRequestTime(requestTime);
                    // The SSID travels twice in the payload: as given, and in the form
                    // apiUtil.encodeBitCode returns.
                    String sha_256_ssid = apiUtil.encodeBitCode(networkSsid);
                    qrRequestData.setEncodedSsid(sha_256_ssid);
                    qrRequestData.setPairingInfo(pairingCode);
                    // Serializing the whole QRRequestData yields the string that retrieveQRCode
                    // returns and buildQRCodeObject encodes as an image.
                    String qrCodeContent = streamUtils.serialize(qrRequestData);
                    callback.onResponse(qrCodeContent, null);
                } else if (error != null) {
                    callback.onResponse(null, error);
                } else {
                    callback.onFailure(new IllegalStateException("no pairing code in the answer"));
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                callback.onFailure(error);
            }

        }, user);
    }

    /**
     * Matches the server string exactly, so anything other than "PAIRED" or "PREVIOUSLY_PAIRED",
     * such as "paired" in lower case or an unknown state, becomes "NOT_PAIRED"; the online flag is
     * copied unchanged.
     */
    private DevicePairingStatusImpl toDevicePairingStatus(@Nullable DevicePairingResponse devicePairingResponse) {

        DevicePairingStatusImpl devicePairingStatus = new DevicePairingStatusImpl();
        devicePairingStatus.setDeviceOnline(devicePairingResponse.isDeviceOnline());

        if ("PAIRED".equals(devicePairingResponse.getDevicePairingStatus())) {
            devicePairingStatus.setDevicePairingStatus("PAIRED");
        } else if ("PREVIOUSLY_PAIRED".equals(devicePairingResponse.getDevicePairingStatus())) {
            devicePairingStatus.setDevicePairingStatus("PREVIOUSLY_PAIRED");
        } else {
            devicePairingStatus.setDevicePairingStatus("NOT_PAIRED");
        }

        return devicePairingStatus;
    }
}
