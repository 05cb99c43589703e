package com.taldavo.sdk.internal.d.q;

import android.view.View;

import androidx.lifecycle.LiveData;

import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

/**
 * The video console's view model as the console bindings (app.belrodex.binding) call it, under the
 * names they use. ui.viewmodel.BaseVisitViewModel implements it for the member's and the guest's
 * consoles.
 */
public interface b {

    /** Connecting screen, primary button: load the video again. */
    void a(View view);

    /** Connecting screen, secondary button: have the provider call back. */
    void g(View view);

    /** Connecting screen, tertiary button: cancel or end the visit. */
    void l(View view);

    /** Control bar: camera on/off. */
    void b(View view);

    /** Control bar: microphone on/off. */
    void f(View view);

    /** Control bar: switch between the cameras. */
    void j(View view);

    /** The microphone button's state. */
    LiveData<com.taldavo.sdk.internal.d.o.c> y();

    /** The switch-camera button's state. */
    LiveData<com.taldavo.sdk.internal.d.o.g_2> E();

    /** The camera button's state. */
    LiveData<com.taldavo.sdk.internal.d.o.c> o();

    /** The control bar's frame. */
    LiveData<com.taldavo.sdk.internal.d.o.e_2> x();

    ConnectingScreenState getConnectingState();

    LiveData<Boolean> getSpeakerOn();

    void onEndClicked(View view);

    void onReloadClicked(View view);

    void onInviteGuestClicked(View view);

    void onSpeakerClicked(View view);

    void onDeviceSetupClicked(View view);
}
