/*
 * Drives a video console from permission grant to the end of the visit. permissionsGranted starts
 * the audio routing, enables the device buttons, arms the user-conference timeout and calls the
 * subclass's onConferenceStarted. The subclass then reports each look at the visit through
 * onVisitState, which sets the connecting screen and the four timeout flags that TimeoutManager
 * watches. finishVisit, at most once, stops timeouts, audio and watching, disables the buttons and
 * posts the result Bundle. Button clicks either change local device state and republish it, or
 * post an action number for the activity to carry out.
 */
package com.taldavo.sdk.internal.ui.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.d.o.DeviceButtonState;
import com.taldavo.sdk.internal.d.o.FrameState;
import com.taldavo.sdk.internal.d.o.SwitchCameraState;
import com.taldavo.sdk.internal.d.q.VisitConsoleViewModel;
import com.taldavo.sdk.internal.media.AudioRouteManager;
import com.taldavo.sdk.internal.media.TimeoutManager;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

/**
 * The video console's view model, for the member's and the guest's consoles: the conference's
 * connection states (the connecting screen), the camera, microphone and speaker, the timeouts and
 * the end. Subclasses watch the visit (onConferenceStarted) and report what they see through
 * onVisitState, and end it (endVisit).
 */
public abstract class BaseVisitViewModel extends AndroidViewModel
        implements VisitConsoleViewModel, AudioRouteManager.AudioStateCallback, TimeoutManager.TimeoutListener {

    private static final String TAG = BaseVisitViewModel.class.getName();

    /**
     * Visible to subclasses, which read the visit and SDK from it.
     */
    protected final VideoConfig config;

    /**
     * Action numbers for the activity: 1 switch camera, 2 reload video, and getEndAction's value
     * for the end button.
     */
    private final MutableLiveData<Integer> actionChanges = new MutableLiveData<>();
    /**
     * Set at most once, by finishVisit.
     */
    private final MutableLiveData<Bundle> visitFinished = new MutableLiveData<>();
    private final MutableLiveData<DeviceButtonState> micState = new MutableLiveData<>();
    private final MutableLiveData<DeviceButtonState> cameraState = new MutableLiveData<>();
    private final MutableLiveData<SwitchCameraState> switchCameraState = new MutableLiveData<>();
    /**
     * Starts as true because the drawer begins collapsed and the control bar is shown.
     */
    private final MutableLiveData<FrameState> frameState = new MutableLiveData<>(new FrameState(true));
    /**
     * Starts as true. onSpeakerClicked reads it to decide which way to toggle.
     */
    private final MutableLiveData<Boolean> speakerOn = new MutableLiveData<>(true);
    /**
     * Owns the connecting screen's texts and timers. It is hidden in onCleared so its scheduled
     * states stop.
     */
    private final ConnectingScreenState connectingState = new ConnectingScreenState();

    // the timeout flags: each runs its timeout while true
    private final ObservableBoolean inBackground = new ObservableBoolean();
    private final ObservableBoolean userConference = new ObservableBoolean();
    private final ObservableBoolean providerConference = new ObservableBoolean();
    private final ObservableBoolean networkConnection = new ObservableBoolean();
    private final ObservableBoolean providerConnected = new ObservableBoolean();

    /**
     * Made in the constructor, so the timeouts can be cancelled even if permissions never arrive.
     */
    private final TimeoutManager timeoutManager;
    /**
     * Null until permissionsGranted and again after stopConference, so every use checks for null.
     */
    private AudioRouteManager audioRouteManager;
    /**
     * True after permissionsGranted. Together with finished, it enables the device buttons and
     * stops a second start.
     */
    private boolean started;
    /**
     * Set by resumeVisit so that permissionsGranted skips the first-connect connecting sequence.
     */
    private boolean resumed;
    /**
     * True once the provider has been seen in the conference since the last drop. onVisitState
     * acts only when it changes.
     */
    private boolean joined;
    /**
     * Once true, onVisitState and finishVisit do nothing.
     */
    private boolean finished;
    private boolean cameraOn = true;
    private boolean micOn = true;
    /**
     * Only 1 or 2: onSwitchCameraClicked flips between them, and updateDeviceStates treats
     * anything other than 1 as switched.
     */
    private int cameraType = 1;

    protected BaseVisitViewModel(@NonNull Application application, @NonNull VideoConfig config) {
        super(application);
        this.config = config;
        timeoutManager = new TimeoutManager(application, config.isConsumer());
        timeoutManager.setListener(this);
        // Publishes the first button states, all disabled because started is still false.
        updateDeviceStates();
    }

    /** Starts watching the visit; called once, when the console may use camera and microphone. */
    protected abstract void onConferenceStarted();

    /** Stops watching the visit. */
    protected abstract void onConferenceStopped();

    /** Ends the visit (the member) or leaves it (a guest), then calls finishVisit. */
    protected abstract void endVisit();

    /** The action the end button asks for: 3 (confirm dialog 551). */
    protected int getEndAction() {
        // Subclasses may override it to ask for a different action.
        return 3;
    }

    // ---- the console activity's calls

    public LiveData<Integer> getActionChanges() {
        return actionChanges;
    }

    public LiveData<Bundle> getVisitFinished() {
        return visitFinished;
    }

    public void permissionsGranted() {
        // Makes the start happen once. It also blocks a late grant after the visit has ended.
        if (started || finished) {
            return;
        }
        Logger.info("VISIT", TAG, "permissions granted - starting conference");
        started = true;
        // Must exist before updateDeviceStates and onConferenceStarted, so that mic toggles reach
        // the audio route.
        audioRouteManager = new AudioRouteManager(this, false, false);
        audioRouteManager.start();
        updateDeviceStates();
        // Arms the user-conference timeout. The first readable onVisitState clears it, so it only
        // fires if the visit can never be read.
        userConference.set(true);
        if (!resumed) {
            // Skipped on resume because resumeVisit has already shown the reconnecting state.
            connectingState.scheduleConnectingStates(config.getVisitId(), providerConnected, false);
        }
        // Called last, after the flags and audio are ready, because the subclass may report a
        // visit state straight away.
        onConferenceStarted();
    }

    public void denyPermissions() {
        endVisit();
    }

    public void confirmEnd(boolean confirmed) {
        if (confirmed) {
            endVisit();
        }
    }

    /** The control bar hides while the drawer covers it. */
    public void setBottomSheetState(int state) {
        // For example, STATE_EXPANDED gives FrameState(false) and hides the bar, while any other
        // state gives FrameState(true).
        frameState.setValue(new FrameState(state != BottomSheetBehavior.STATE_EXPANDED));
    }

    /** The video engine's log lines go to the server's log. */
    public void logRemote(String message) {
        config.getSdk().remoteLog(message, config.getVisitId(), "engagement");
    }

    public void setInBackground(boolean inBackground) {
        // Setting it to true starts the backgrounding timeout, which ends the visit if it fires.
        this.inBackground.set(inBackground);
    }

    public ObservableBoolean getInBackground() {
        return inBackground;
    }

    /** The console came back to a running visit: it reconnects. */
    public void resumeVisit() {
        // Clearing joined makes the next report with the provider in hide the reconnecting screen.
        resumed = true;
        joined = false;
        connectingState.showReconnecting(config.getVisitId());
    }

    // ---- what the subclasses see of the visit

    /**
     * One look at the visit: ok = it could be read, providerIn = the provider is in the
     * conference. The connecting screen and the timeout flags follow.
     */
    protected void onVisitState(boolean ok, boolean providerIn) {
        // Late reports after the end are dropped, because stopConference may not have stopped a
        // request already under way.
        if (finished) {
            return;
        }
        if (!ok) {
            // Acts only on the first failed read in a row, so repeated failures neither restart
            // the network timeout nor re-show the screen.
            if (!networkConnection.get()) {
                networkConnection.set(true);
                joined = false;
                connectingState.showConsumerDropped();
            }
            return;
        }
        // A readable visit clears the network and user-conference timeouts.
        networkConnection.set(false);
        userConference.set(false);
        providerConnected.set(providerIn);
        // While the provider is absent, its timeout runs. For example, with ok and providerIn
        // false, providerConference becomes true and, if it stays so, onProviderConferenceTimeout
        // fires.
        providerConference.set(!providerIn);
        // Only transitions matter. The first report with the provider in hides the screen. A later
        // report with the provider out, after joined, shows reconnecting. Repeats of the same
        // state change nothing.
        if (providerIn && !joined) {
            joined = true;
            connectingState.hide();
        } else if (!providerIn && joined) {
            joined = false;
            connectingState.showReconnecting(config.getVisitId());
        }
    }

    /** Reports the end to the activity (bundle key "awsdkVisitResultCode") once. */
    protected void finishVisit(int resultCode, String endReason) {
        // Makes the result single: a timeout, a status and a user end may all get here.
        if (finished) {
            return;
        }
        finished = true;
        stopConference();
        // Runs after finished is set, so every device button becomes disabled.
        updateDeviceStates();
        Bundle extras = new Bundle();
        // The activity reads the result under these two keys. endReason may be null.
        extras.putInt("awsdkVisitResultCode", resultCode);
        extras.putString("awsdkVisitEndReason", endReason);
        visitFinished.setValue(extras);
    }

    protected void postAction(int action) {
        actionChanges.setValue(action);
    }

    /**
     * Reached from both finishVisit and onCleared. Nulling audioRouteManager keeps the audio stop
     * to one time.
     */
    private void stopConference() {
        timeoutManager.cancelAll();
        onConferenceStopped();
        if (audioRouteManager != null) {
            audioRouteManager.stop(getApplication().getApplicationContext());
            audioRouteManager = null;
        }
    }

    @Override
    protected void onCleared() {
        stopConference();
        connectingState.hide();
    }

    private void updateDeviceStates() {
        boolean enabled = started && !finished;
        micState.setValue(new DeviceButtonState(micOn, enabled, true));
        cameraState.setValue(new DeviceButtonState(cameraOn, enabled, true));
        // The switch button is enabled only while the camera is on. For example, with cameraType
        // 2, started, not finished and the camera on, it gets (true, true, true, 2).
        switchCameraState.setValue(new SwitchCameraState(cameraType != 1, enabled && cameraOn, true, cameraType));
    }

    // ---- the bindings' calls (VisitConsoleViewModel)

    /** Load the video again. */
    @Override
    public void onRefreshVideoClicked(View view) {
        // Action 2 asks the activity to reload the video.
        postAction(2);
    }

    /** Have the provider call back: the member's console does it. */
    @Override
    public void onCallBackClicked(View view) {
    }

    @Override
    public void onCancelClicked(View view) {
        onEndClicked(view);
    }

    @Override
    public void onCameraClicked(View view) {
        // Only the button state changes here. The video itself is left to the observers of
        // cameraState.
        cameraOn = !cameraOn;
        updateDeviceStates();
    }

    @Override
    public void onMicClicked(View view) {
        micOn = !micOn;
        if (audioRouteManager != null) {
            // The route manager receives muted, the opposite of micOn.
            audioRouteManager.setMicrophoneMuted(!micOn);
        }
        updateDeviceStates();
    }

    @Override
    public void onSwitchCameraClicked(View view) {
        // Flips between 1 and 2, republishes the button, then posts action 1 so the activity
        // switches the camera.
        cameraType = cameraType == 1 ? 2 : 1;
        updateDeviceStates();
        postAction(1);
    }

    @Override
    public LiveData<DeviceButtonState> getMicState() {
        return micState;
    }

    @Override
    public LiveData<SwitchCameraState> getSwitchCameraState() {
        return switchCameraState;
    }

    @Override
    public LiveData<DeviceButtonState> getCameraState() {
        return cameraState;
    }

    @Override
    public LiveData<FrameState> getFrameState() {
        return frameState;
    }

    @Override
    public ConnectingScreenState getConnectingState() {
        return connectingState;
    }

    @Override
    public LiveData<Boolean> getSpeakerOn() {
        return speakerOn;
    }

    @Override
    public void onEndClicked(View view) {
        // Goes through getEndAction, so the end is confirmed before endVisit runs (see
        // confirmEnd).
        postAction(getEndAction());
    }

    @Override
    public void onReloadClicked(View view) {
        postAction(2);
    }

    @Override
    public void onInviteGuestClicked(View view) {
    }

    @Override
    public void onSpeakerClicked(View view) {
        // A currently true or unset-as-true speaker means muting. For example, speakerOn true
        // gives muted true, and the speaker is published as false.
        boolean muted = Boolean.TRUE.equals(speakerOn.getValue());
        // Updates the LiveData directly as well, so the button changes even before any audio route
        // exists.
        setAudioMuted(muted);
        if (audioRouteManager != null) {
            audioRouteManager.setAudioMuted(muted);
        }
    }

    @Override
    public void onDeviceSetupClicked(View view) {
    }

    // ---- AudioRouteManager.AudioStateCallback

    @Override
    public void setAudioMuted(boolean audioMuted) {
        speakerOn.setValue(!audioMuted);
    }

    @Override
    public void setMicrophoneMuted(boolean microphoneMuted) {
        // Called back by the audio route, so micOn follows the device's real mute state.
        micOn = !microphoneMuted;
        updateDeviceStates();
    }

    // ---- TimeoutManager.TimeoutListener

    @Override
    public ObservableBoolean backgroundingFlag() {
        return inBackground;
    }

    @Override
    public ObservableBoolean userConferenceFlag() {
        return userConference;
    }

    @Override
    public ObservableBoolean providerConferenceFlag() {
        return providerConference;
    }

    @Override
    public ObservableBoolean networkConnectionFlag() {
        return networkConnection;
    }

    /** Too long in the background: the visit ends. */
    @Override
    public void onBackgroundingTimeout() {
        // The only timeout that ends the visit. The other three only change the connecting screen.
        Logger.info("VISIT", TAG, "backgrounding timeout - ending");
        endVisit();
    }

    @Override
    public void onUserConferenceTimeout() {
        connectingState.showUnableToConnect();
    }

    @Override
    public void onProviderConferenceTimeout() {
        connectingState.showProviderDropped(config.getVisitId());
    }

    @Override
    public void onNetworkConnectionTimeout() {
        connectingState.showConsumerStillDropped();
    }
}
