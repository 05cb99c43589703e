/*
 * Lists what the console bindings need from a visit view model: click handlers that receive the
 * clicked View, and states they observe to draw the control bar and the connecting screen. Button
 * states are immutable snapshots, so each change is a new value posted to the LiveData.
 */
package com.taldavo.sdk.internal.d.q;

import android.view.View;

import androidx.lifecycle.LiveData;

import com.taldavo.sdk.internal.d.o.DeviceButtonState;
import com.taldavo.sdk.internal.d.o.FrameState;
import com.taldavo.sdk.internal.d.o.SwitchCameraState;
import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

/**
 * The video console's view model as the console bindings (app.belrodex.binding) call it.
 * ui.viewmodel.BaseVisitViewModel implements it for the member's and the guest's
 * consoles.
 */
public interface VisitConsoleViewModel {

    /** Connecting screen, primary button: load the video again. */
    void onRefreshVideoClicked(View view);

    /** Connecting screen, secondary button: have the provider call back. */
    void onCallBackClicked(View view);

    /** Connecting screen, tertiary button: cancel or end the visit. */
    void onCancelClicked(View view);

    /** Control bar: camera on/off. */
    void onCameraClicked(View view);

    /** Control bar: microphone on/off. */
    void onMicClicked(View view);

    /** Control bar: switch between the cameras. */
    void onSwitchCameraClicked(View view);

    /** The microphone button's state. */
    LiveData<DeviceButtonState> getMicState();

    /** The switch-camera button's state. */
    LiveData<SwitchCameraState> getSwitchCameraState();

    /** The camera button's state. */
    LiveData<DeviceButtonState> getCameraState();

    /** The control bar's frame. */
    LiveData<FrameState> getFrameState();

    /**
     * Returned directly rather than as LiveData. VideoViewModel calls showConsumerDroppedWithIvr
     * on it after a network timeout.
     */
    ConnectingScreenState getConnectingState();

    LiveData<Boolean> getSpeakerOn();

    void onEndClicked(View view);

    void onReloadClicked(View view);

    /**
     * In VideoViewModel, this fetches the visit before the invite dialog opens.
     */
    void onInviteGuestClicked(View view);

    void onSpeakerClicked(View view);

    /**
     * In VideoViewModel, this raises getShowStatus.
     */
    void onDeviceSetupClicked(View view);
}
