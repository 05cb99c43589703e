/*
 * Wraps PairingRepository for device pairing and keeps the last known paired status as LiveData,
 * alongside plain fields that the caller sets about the device. Both pairing calls unwrap the
 * repository answer, update the paired state from it, and then hand the unwrapped response and any
 * error to the caller's callback. Failures pass straight through without touching the state. The
 * id, serial, token and connected fields are only ever set by callers, never by a pairing answer.
 */
package com.taldavo.sdk.internal.visit.pairing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.visit.data.PairingRepository;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DeviceResponseWrapper;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;

import app.callback.ResultCallback;

/**
 * DevicePairingManager is for managing Tyto device pairing.
 */
public class DevicePairingManager {

    private PairingRepository pairingRepository;

    /**
     * Has no value until a pairing answer arrives; after that it holds true for PAIRED or
     * PREVIOUSLY_PAIRED and false for any other status.
     */
    private MutableLiveData<Boolean> pairedState = new MutableLiveData<>();

    private String statusText = "not Connected";
    private String deviceId;
    private String deviceSerial;
    private String pairingToken;
    private boolean connected = false;
    private final String PAIRED = "PAIRED";
    private final String PREVIOUSLY_PAIRED = "PREVIOUSLY_PAIRED";
    public DevicePairingManager(VideoConfig videoConfig) {
        pairingRepository = new PairingRepository(videoConfig);
    }

    /**
     * Pairs the device for the given visit.
     */
    public void pairDevice(@NonNull Visit visit, @NonNull ResultCallback<DevicePairingResponse, SDKError> callback) {
        pairingRepository.pairDevice(visit, new ResultCallback<DeviceResponseWrapper, SDKError>() {
            @Override
            public void onResponse(@Nullable DeviceResponseWrapper response, @Nullable SDKError error) {
                // A null wrapper yields a null response, which leaves pairedState unchanged but
                // still reaches the callback together with the error.
                DevicePairingResponse devicePairingResponse = response != null ? response.getDevicePairingResponse() : null;
                updatePairedState(devicePairingResponse);
                callback.onResponse(devicePairingResponse, error);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Whether the device is paired (PAIRED or PREVIOUSLY_PAIRED), by the last pairing answer.
     */
    public LiveData<Boolean> getPairedState() {
        return pairedState;
    }

    private void updatePairedState(@Nullable DevicePairingResponse response) {
        if (response != null) {
            // Putting the constant first makes a null status give false instead of throwing.
            // postValue lets the repository answer on any thread, but it is asynchronous, so
            // observers may see the new value only after callback.onResponse has already run.
            pairedState.postValue(PAIRED.equals(response.getDevicePairingStatus()) || PREVIOUSLY_PAIRED.equals(response.getDevicePairingStatus()));
        }
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceId() {
        return  deviceId;
    }

    /**
     * id must not be null, since length() is called on it; an empty id is stored as an empty
     * string.
     */
    public void setDeviceId(String id) {
        if(id.length() > 0) {
            deviceId = id;
        } else {
            deviceId = "";
        }
    }

    public void setConnected(boolean boo) {
        connected = boo;
    }

    /**
     * Pairs a previously paired device for the given visit.
     */
    public void pairPreviouslyPairedDevice(@NonNull Visit visit, @NonNull ResultCallback<DevicePairingResponse, SDKError> callback) {

        pairingRepository.pairPreviouslyPairedDevice(visit, new ResultCallback<DeviceResponseWrapper, SDKError>() {
            @Override
            public void onResponse(@Nullable DeviceResponseWrapper response, @Nullable SDKError error) {
                DevicePairingResponse devicePairingResponse = response != null ? response.getDevicePairingResponse() : null;
                updatePairedState(devicePairingResponse);
                callback.onResponse(devicePairingResponse, error);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * text must not be null, since length() is called on it; an empty text is stored as an empty
     * string.
     */
    public void setDeviceSerial(String text) {
        if(text.length() > 0) {
            deviceSerial = text;
        }
        else {
            deviceSerial = "";
        }
    }

    public String getPairingToken() {
        return pairingToken;
    }

    public void setStatusText(String text) {
        statusText = text;
    }

    public void setPairingToken(String token) {
        pairingToken = token;
    }

    public boolean isConnected() {
        return connected;
    }
}
