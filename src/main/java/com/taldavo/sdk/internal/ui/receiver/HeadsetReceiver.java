/*
 * Turns three system broadcasts into calls on one HeadsetListener. A wired-headset plug change
 * arrives as a boolean, while the Bluetooth SCO audio state and the Bluetooth headset connection
 * state arrive as their raw int extras. The receiver keeps no state of its own and ignores every
 * other action.
 */
package com.taldavo.sdk.internal.ui.receiver;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Passes wired-headset, Bluetooth SCO audio and Bluetooth headset connection changes to its listener.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    /**
     * Gets every event. Nothing is buffered, so a broadcast that arrives before registration or
     * after unregistration is lost.
     */
    private final HeadsetListener listener;

    public HeadsetReceiver(HeadsetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing "state" extra reads as 0, so it is reported as unplugged.
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // "state" is 1 when a headset is plugged in
            listener.onHeadsetChanged(intent.getIntExtra("state", 0) == 1);
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            // A missing extra reads as SCO_AUDIO_STATE_ERROR, so the listener sees an error state
            // rather than a made-up connected or disconnected one.
            listener.onScoAudioChanged(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                    AudioManager.SCO_AUDIO_STATE_ERROR));
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as STATE_DISCONNECTED.
            listener.onBluetoothConnectionChanged(intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    public interface HeadsetListener {
        void onHeadsetChanged(boolean connected);

        void onScoAudioChanged(int state);

        void onBluetoothConnectionChanged(int state);
    }
}
