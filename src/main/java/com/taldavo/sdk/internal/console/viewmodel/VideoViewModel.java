/*
 * Drives the member's video visit screen. It hands conference start and stop, visit end and
 * cleanup to a ConsumerVisitSession, and the session reports back through the Listener callbacks.
 * Those reports and the screens' clicks become LiveData that the fragments observe, or numbered
 * actions sent through postAction. Guest invites fetch the visit first, so the dialog shows the
 * current invitations, and are then sent through the session. Device setup has two tracks:
 * pairingManager rejoins a device paired before, and the SDK's device manager builds a Wi-Fi QR
 * code and checks pairing, both reading the Wi-Fi credentials set beforehand. All LiveData here is
 * written with setValue, so every callback has to arrive on the main thread.
 */
package com.taldavo.sdk.internal.console.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.console.extension.ExtensionOffer;
import com.taldavo.sdk.internal.console.invite.InviteGuestData;
import com.taldavo.sdk.internal.entity.device.DevicePairingStatusImpl;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.service.DevicePairingManager;
import com.taldavo.sdk.internal.ui.viewmodel.BaseVisitViewModel;
import com.taldavo.sdk.internal.util.APIUtil;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.sdk.api.BooleanResourceIds;

/**
 * The member's video console: the base console plus the visit itself (its end, extension offer
 * and last minute), guest invites, the provider's call back, and the device setup screens.
 */
public class VideoViewModel extends BaseVisitViewModel implements ConsumerVisitSession.Listener {

    /**
     * Carries the visit's server traffic for this console. It is started and stopped with the
     * conference and released in onCleared.
     */
    private final ConsumerVisitSession session;
    /**
     * Not the same type as the imported service DevicePairingManager that deviceManager returns.
     * This one rejoins a device paired before and owns getPairedState.
     */
    private final com.taldavo.sdk.internal.visit.pairing.DevicePairingManager pairingManager;

    /**
     * A non-null value opens the invite dialog. sendInvites sets it back to null.
     */
    private final MutableLiveData<InviteGuestData> inviteGuestData = new MutableLiveData<>();
    private final MutableLiveData<Integer> inviteGuestResult = new MutableLiveData<>();
    /**
     * Holds the pending offer until confirmExtension clears it. LiveData replays its last value to
     * new observers, so an uncleared offer would show again.
     */
    private final MutableLiveData<ExtensionOffer> extensionOfferData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tytoVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showStatus = new MutableLiveData<>();
    /**
     * LiveData keeps the last command, so an observer that subscribes again, for example after a
     * configuration change, receives it a second time.
     */
    private final MutableLiveData<String> stackCommand = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> networkError = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> qrCode = new MutableLiveData<>();
    private final MutableLiveData<String> pairingStatus = new MutableLiveData<>();

    private String deviceSetupStatus;
    /**
     * Counts recordNetworkError calls. Nothing here resets it, so once one error is recorded,
     * isRecurringNetworkError stays true.
     */
    private int networkErrors;
    /**
     * Read by deviceData on every request, so setWifiCredentials must run before requestQrCode or
     * continueFromQrCode for the network to be included.
     */
    private String wifiPassword;
    private String wifiSsid;

    public VideoViewModel(@NonNull Application application, @NonNull VideoConfig config) {
        super(application, config);
        // The cast needs a ConsumerVideoConfig; any other VideoConfig throws ClassCastException
        // here. The session gets this object as its Listener, so its reports land in the onVisit
        // and onExtension methods below.
        session = new ConsumerVisitSession((ConsumerVideoConfig) config, this);
        pairingManager = new com.taldavo.sdk.internal.visit.pairing.DevicePairingManager(config);
    }

    public void onConsoleCreated() {
        // Reads the visit straight away, so the session must already hold a visit when the console
        // is created.
        tytoVisible.setValue(session.getVisit().getTytoLiveStreamingEnabled());
    }

    @Override
    protected void onConferenceStarted() {
        session.start();
    }

    @Override
    protected void onConferenceStopped() {
        session.stop();
    }

    @Override
    protected void endVisit() {
        session.endVisit();
    }

    /** The end button asks with dialog 554 (confirmEndVisit). */
    @Override
    protected int getEndAction() {
        return 7;
    }

    public void confirmEndVisit(boolean confirmed) {
        confirmEnd(confirmed);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Base cleanup runs first, then the session is released; nothing should use the session
        // after this.
        session.release();
    }

    // ---- the visit

    @Override
    public void onVisitUpdated(@Nullable VisitImpl visit) {
        // A null visit reports no visit and no provider. The provider's connection is read only
        // from a visit that is present.
        onVisitState(visit != null, visit != null && visit.isProviderConnected());
    }

    @Override
    public void onChatItems(@NonNull List<ChatItem> items) {
        // the video console shows no chat
    }

    @Override
    public void onExtensionOffer(@NonNull ExtensionOffer offer) {
        extensionOfferData.setValue(offer);
    }

    @Override
    public void onEndNear() {
        postAction(5);
    }

    @Override
    public void onVisitEnded(@Nullable String endReason) {
        // Always leaves with RESULT_OK and passes the end reason on, even when it is null.
        finishVisit(Activity.RESULT_OK, endReason);
    }

    public LiveData<ExtensionOffer> getExtensionOfferData() {
        return extensionOfferData;
    }

    public void setExtensionShown(boolean shown) {
        // Writes straight into the session's field; no LiveData changes.
        session.extensionShown = shown;
    }

    public void setNearEndShown(boolean shown) {
        session.nearEndShown = shown;
    }

    /** A failed answer shows the extension error (action 4). */
    public void confirmExtension(boolean accept) {
        // Clearing first keeps a re-subscribing view from showing the offer again while the answer
        // is in flight.
        extensionOfferData.setValue(null);
        // Only a failure reaches the lambda; success leaves the console as it is.
        session.answerExtension(accept, onError(() -> postAction(4)));
    }

    /** The provider calls the member back (connecting screen's secondary button); failing: action 6. */
    @Override
    public void onCallBackClicked(View view) {
        session.requestCallback(onError(() -> postAction(6)));
    }

    @Override
    public void onNetworkConnectionTimeout() {
        // The IVR variant of the dropped screen needs both the resource flag and a "callback" link
        // on the visit. getLink returns null when the server sent no links at all, which falls
        // back to the base timeout handling.
        if (getApplication().getResources().getBoolean(BooleanResourceIds.awsdk_enable_ivr_callback)
                && session.getVisit().getLink("callback") != null) {
            getConnectingState().showConsumerDroppedWithIvr();
        } else {
            super.onNetworkConnectionTimeout();
        }
    }

    /**
     * Adapts a Runnable into a callback that fires on a non-null SDKError or a thrown failure. A
     * response with a null error counts as success whatever its value, and the value itself is
     * ignored.
     */
    private static <T> ResultCallback<T, SDKError> onError(final Runnable onError) {
        return new ResultCallback<T, SDKError>() {
            @Override
            public void onResponse(@Nullable T t, @Nullable SDKError error) {
                if (error != null) {
                    onError.run();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                onError.run();
            }
        };
    }

    // ---- guests

    public LiveData<InviteGuestData> getInviteGuestData() {
        return inviteGuestData;
    }

    public LiveData<Integer> getInviteGuestResult() {
        return inviteGuestResult;
    }

    /** Opens the invite dialog with the guests the visit has now; failing: action 8. */
    @Override
    public void onInviteGuestClicked(View view) {
        session.fetch(new ResultCallback<VisitImpl, SDKError>() {
            @Override
            public void onResponse(@Nullable VisitImpl visit, @Nullable SDKError error) {
                if (visit != null) {
                    // The invite limit comes from the server's system configuration, and a missing
                    // key there gives 0. The guest emails are copied into a new list for the
                    // dialog.
                    inviteGuestData.setValue(new InviteGuestData(config.getSdk().getConfiguration().getMaxVideoInvites(),
                            new ArrayList<>(visit.getGuestInvitationEmails())));
                } else {
                    // A null visit fails the same way whether or not an error came with it.
                    postAction(8);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                postAction(8);
            }
        });
    }

    /** Invite result: 0 sent, 1 refused by the server, 2 not reached. */
    public void sendInvites(ArrayList<String> guests) {
        // Closing the dialog first keeps a re-subscribing view from reopening it while the invites
        // are being sent.
        inviteGuestData.setValue(null);
        session.inviteGuests(guests, new ResultCallback<Void, SDKError>() {
            @Override
            public void onResponse(@Nullable Void v, @Nullable SDKError error) {
                inviteGuestResult.setValue(error == null ? 0 : 1);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                inviteGuestResult.setValue(2);
            }
        });
    }

    // ---- device setup (device/setup/ui)

    public LiveData<Boolean> getTytoVisible() {
        return tytoVisible;
    }

    @Override
    public void onDeviceSetupClicked(View view) {
        // Only raises the flag; the status screen observes getShowStatus.
        showStatus.setValue(true);
    }

    public LiveData<Boolean> getShowStatus() {
        return showStatus;
    }

    public LiveData<String> getStackCommand() {
        return stackCommand;
    }

    public void sendStackCommand(String command) {
        stackCommand.setValue(command);
    }

    public LiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    public LiveData<Boolean> getNetworkError() {
        return networkError;
    }

    public boolean isRecurringNetworkError() {
        return networkErrors > 0;
    }

    public void recordNetworkError() {
        networkErrors++;
    }

    public String getDeviceSetupStatus() {
        return deviceSetupStatus;
    }

    public void setDeviceSetupStatus(String status) {
        deviceSetupStatus = status;
    }

    public LiveData<Boolean> getPairedState() {
        // Both requestDeviceStatus and continueFromQrCode drive the state returned here through
        // pairingManager.
        return pairingManager.getPairedState();
    }

    /** Whether a device paired before joins this visit (getPairedState). */
    public void requestDeviceStatus() {
        // Loading clears on every outcome. networkError rises on a null response or a failure. An
        // error that comes with a non-null response only clears loading.
        loadingVisible.setValue(true);
        pairingManager.pairPreviouslyPairedDevice(session.getVisit(), new ResultCallback<DevicePairingResponse, SDKError>() {
            @Override
            public void onResponse(@Nullable DevicePairingResponse response, @Nullable SDKError error) {
                loadingVisible.setValue(false);
                if (response == null) {
                    networkError.setValue(true);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                loadingVisible.setValue(false);
                networkError.setValue(true);
            }
        });
    }

    public void setWifiCredentials(String password, String ssid) {
        wifiPassword = password;
        wifiSsid = ssid;
    }

    public void changeWifiNetwork() {
        sendStackCommand("NETWORK_INPUT");
    }

    public LiveData<Bitmap> getQrCode() {
        return qrCode;
    }

    public LiveData<String> getPairingStatus() {
        return pairingStatus;
    }

    private DevicePairingManager deviceManager() {
        // Casts the SDK's pairing manager to the service type; any other implementation throws
        // ClassCastException.
        return (DevicePairingManager) config.getSdk().getDevicePairingManager();
    }

    private DeviceData deviceData() {
        // Built fresh on each call, so it always carries the latest values from
        // setWifiCredentials. Credentials that were never set pass through as null.
        DeviceData data = new DeviceData();
        data.setConsumer(session.getVisit().getConsumer());
        data.setNetworkSsid(wifiSsid);
        data.setNetworkPassword(wifiPassword);
        return data;
    }

    /** The QR code the device reads the Wi-Fi network and pairing code from. */
    public void requestQrCode() {
        // Clearing the code and status first keeps the screen from showing the previous attempt's
        // result.
        qrCode.setValue(null);
        pairingStatus.setValue("");
        loadingVisible.setValue(true);
        try {
            deviceManager().retrieveQRCode(deviceData(), new ResultCallback<String, SDKError>() {
                @Override
                public void onResponse(@Nullable String content, @Nullable SDKError error) {
                    loadingVisible.setValue(false);
                    // Null content counts as a network error whatever the error says, not as a
                    // pairing failure.
                    if (content == null) {
                        networkError.setValue(true);
                        return;
                    }
                    try {
                        // Only a failure to render the image becomes PAIRING_FAILED; transport
                        // problems stay network errors.
                        qrCode.setValue(new APIUtil().generateQRImage(content));
                    } catch (Exception e) {
                        pairingStatus.setValue("PAIRING_FAILED");
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    loadingVisible.setValue(false);
                    networkError.setValue(true);
                }
            });
        } catch (IllegalArgumentException e) {
            loadingVisible.setValue(false);
            pairingStatus.setValue("PAIRING_FAILED");
        }
    }

    /** After the device read the code: is it paired? Then it joins the visit. */
    public void continueFromQrCode() {
        loadingVisible.setValue(true);
        // Every outcome ends in pairingFinished. NETWORK_ERROR covers no status or a failure at
        // either step. PAIRING_FAILED covers any status other than "PAIRED". PAIRING_SUCCEED comes
        // only after the device has joined the visit.
        deviceManager().getDevicePairingStatus(deviceData(), new ResultCallback<Object, SDKError>() {
            @Override
            public void onResponse(@Nullable Object status, @Nullable SDKError error) {
                if (status == null) {
                    pairingFinished("NETWORK_ERROR");
                } else if (!"PAIRED".equals(((DevicePairingStatusImpl) status).getDevicePairingStatus())) {
                    pairingFinished("PAIRING_FAILED");
                } else {
                    // A paired device still has to join this visit, through the same call
                    // requestDeviceStatus makes.
                    pairingManager.pairPreviouslyPairedDevice(session.getVisit(), new ResultCallback<DevicePairingResponse, SDKError>() {
                        @Override
                        public void onResponse(@Nullable DevicePairingResponse response, @Nullable SDKError error) {
                            pairingFinished(response != null ? "PAIRING_SUCCEED" : "NETWORK_ERROR");
                        }

                        @Override
                        public void onFailure(@NonNull Throwable t) {
                            pairingFinished("NETWORK_ERROR");
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                pairingFinished("NETWORK_ERROR");
            }
        });
    }

    /**
     * Every pairing attempt in continueFromQrCode ends here, so loading is cleared exactly once
     * per attempt.
     */
    private void pairingFinished(String status) {
        loadingVisible.setValue(false);
        pairingStatus.setValue(status);
    }

    /** The error screen's button. */
    public void handleErrorAction(String status) {
        // Example: TIMEOUT_REACHED pops the screen and requests a fresh QR code, and NETWORK_ERROR
        // only pops. PAIRING_FAILED, or any other status, sends the user back to Wi-Fi input so
        // the credentials can be entered again.
        if ("NETWORK_ERROR".equals(status)) {
            sendStackCommand("POP_BACK_STACK");
        } else if ("TIMEOUT_REACHED".equals(status)) {
            sendStackCommand("POP_BACK_STACK");
            requestQrCode();
        } else {
            sendStackCommand("NETWORK_INPUT");
        }
    }

    public static class VideoViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final VideoConfig config;

        public VideoViewModelFactory(@NonNull Application application, @NonNull VideoConfig config) {
            this.application = application;
            this.config = config;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a VideoViewModel. Because the cast is
            // unchecked, asking for another class fails only where the caller uses the result.
            return (T) new VideoViewModel(application, config);
        }
    }
}
