/*
 * Keeps a video visit's audio route and volume in step with device events. The constructor turns
 * the speakerphone on and sets starting volumes from a resource fraction. It then registers for
 * system settings changes, the Bluetooth headset profile, SCO, headset and plug broadcasts and
 * phone call state, and watches the view model's background flag. start() switches to
 * communication mode and requests audio focus, and stop() undoes the registrations and routes.
 * Shared fields for focus state, call state, the SCO flag and the wired headset flag feed
 * applyAudioVolume and updateSpeakerphone, which each callback reruns after changing one of them;
 * mute states go back to the view model through AudioStateCallback.
 */
package com.taldavo.sdk.internal.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.taldavo.sdk.internal.ui.receiver.HeadsetReceiver;
import com.taldavo.sdk.internal.ui.viewmodel.BaseVisitViewModel;
import com.taldavo.sdk.internal.util.Logger;

import app.res.dimen.BoolResourceIds;
import app.res.dimen.DimenRes;

import java.util.List;

/**
 * Class used to manage audio routes
 */
@SuppressWarnings("WeakerAccess")
public class AudioRouteManager implements
        AudioManager.OnAudioFocusChangeListener,
        BluetoothProfile.ServiceListener,
        HeadsetReceiver.HeadsetListener {
    private static final String LOG_TAG = AudioRouteManager.class.getName();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHeadset headset;
    private AudioManager audioManager;
    /**
     * True once SCO is reported connected, or is found already on in updateBluetoothState; it
     * makes applyAudioVolume use the SCO stream and updateSpeakerphone turn the speaker off.
     */
    private boolean bluetoothScoActive;
    /**
     * Headset state reported by HeadsetReceiver through onHeadsetChanged.
     */
    private boolean headsetConnected;
    /**
     * Despite its name, this holds the level for STREAM_VOICE_CALL; it starts from the resource
     * fraction and is refreshed from the system while full focus is held.
     */
    private int savedMusicVolume;
    private int savedBluetoothVolume;
    /**
     * Guards registerReceivers and unregisterReceivers, so each does its work once per
     * registration.
     */
    private boolean receiversRegistered = false;
    private boolean audioMuted;
    private boolean microphoneMuted;
    private boolean muteInBackground = false;
    private int audioFocusResult = AudioManager.AUDIOFOCUS_NONE;
    /**
     * Either AUDIOFOCUS_GAIN after a granted request, or the last raw change passed to
     * onAudioFocusChange.
     */
    private int audioFocusState = AudioManager.AUDIOFOCUS_NONE;
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Last SCO state from the broadcasts; onServiceConnected reads it to avoid starting SCO again
     * while a connection is in progress.
     */
    private int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    private AudioStateCallback callback;
    private ObservableBoolean inBackground;
    private Observable.OnPropertyChangedCallback foregroundCallback;
    /**
     * new Handler() binds to the looper of the thread that builds this object, so the manager must
     * be constructed on a thread with a looper. The observer is registered for all system settings
     * with descendants, which covers volume changes.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        private void updateAudioLevels() {
            saveAudioLevels();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            logVerbose("content observer on change called");
            // Volumes are read on a new thread rather than on the handler's thread.
            new Thread(this::updateAudioLevels).start();
        }
    };
    private final BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Repeated reports of the same state are ignored.
            if (state != callState) {
                logVerbose("updating telephony state: " + state);
                callState = state;
                // On return to idle, the stored mute choices and routes are restored; for ringing
                // or an active call, isOnCall is now true, so disableAudioIfUnavailable mutes
                // both.
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    // PhoneStateListener has a field named callback too
                    AudioRouteManager.this.callback.setAudioMuted(audioMuted);
                    AudioRouteManager.this.callback.setMicrophoneMuted(microphoneMuted);
                    updateSpeakerphone();
                    updateBluetoothState();
                }
                else {
                    disableAudioIfUnavailable();
                }
            }
        }
    };

    public interface AudioStateCallback {
        void setAudioMuted(boolean audioMuted);

        void setMicrophoneMuted(boolean microphoneMuted);
    }

    // Constructor Methods

    public AudioRouteManager(@NonNull BaseVisitViewModel vm, boolean audioMuted, boolean microphoneMuted) {
        logVerbose("new audio helper");
        Context appCtx = vm.getApplication().getApplicationContext();
        // The view model is assigned directly as the AudioStateCallback that receives every mute
        // update.
        callback = vm;
        this.audioMuted = audioMuted;
        this.microphoneMuted = microphoneMuted;
        audioManager = (AudioManager) appCtx.getSystemService(Context.AUDIO_SERVICE);
        // The speaker starts on; updateSpeakerphone turns it off later once SCO or a wired headset
        // takes the route.
        audioManager.setSpeakerphoneOn(true);
        BluetoothManager bluetoothManager = (BluetoothManager) appCtx.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter can be null on a device without Bluetooth; every use below checks for that.
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Volumes are set before any listener is registered, so the first callback that applies
        // volume has values to use.
        loadInitialVolumes(appCtx);
        registerReceivers(appCtx);
        // Also needed for stop(), which removes the callback added here.
        observeForeground(vm.getInBackground());
    }

    // AudioManager.OnAudioFocusChangeListener Methods

    @Override
    public void onAudioFocusChange(int focusChange) {
        logVerbose("audio focus change: " + focusChange);
        // Stores the raw focus change. AUDIOFOCUS_GAIN lets applyAudioVolume and saveAudioLevels
        // act; a transient loss that may duck lets applyAudioVolume lower the volume.
        audioFocusState = focusChange;
        // The SCO flag is refreshed first so that applyAudioVolume picks the right stream.
        updateBluetoothState();
        applyAudioVolume();
    }

    // BluetoothServiceListener Methods

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        logVerbose("bluetooth service connected: " + profile);
        switch (profile) {
            case BluetoothProfile.HEADSET:
                logInfo("bluetooth headset profile connected");
                // The proxy is what isBluetoothAudioAvailable and updateBluetoothState need; until
                // it arrives both treat Bluetooth as unusable.
                headset = (BluetoothHeadset) bluetoothProfile;
                // SCO is started only when a connected device offers audio or telephony, SCO is
                // not already on, and no connection is under way, so a pending start is not
                // repeated.
                if (isBluetoothAudioAvailable() && !audioManager.isBluetoothScoOn() && AudioManager.SCO_AUDIO_STATE_CONNECTING != scoState) {
                    logVerbose("bluetooth not started - starting SCO");
                    audioManager.startBluetoothSco();
                }
                break;
        }
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onServiceDisconnected(int profile) {
        switch (profile) {
            case BluetoothProfile.HEADSET:
                logInfo("bluetooth headset profile disconnected");
                headset = null;
                break;
        }
    }

    // Public Methods
    public void setMicrophoneMuted(boolean microphoneMuted) {
        // Only records the value; it is pushed to the view model and the system microphone when
        // the app returns to the foreground, and to the view model when a call ends or a headset
        // is unplugged.
        this.microphoneMuted = microphoneMuted;
        logVerbose("set microphone muted: " + this.microphoneMuted);
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
        logVerbose("set audio - is muted: " + this.audioMuted);
    }

    /**
     * Pass the application context, since the receivers were registered on it in the constructor.
     * Nothing in this class registers them again after stop. Bluetooth SCO is stopped and the
     * speakerphone turned off, so no audio route stays open after the visit.
     */
    public void stop(@NonNull Context appCtx) {
        logVerbose("stopping");
        unregisterReceivers(appCtx);
        inBackground.removeOnPropertyChangedCallback(foregroundCallback);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
        headset = null;
        // With the adapter cleared, isBluetoothHeadsetConnected returns false from now on.
        bluetoothAdapter = null;
    }

    public void start() {
        logVerbose("starting");
        // Communication mode is set before focus is requested, so the volume applied by
        // requestAudioFocus goes to the call stream in that mode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        logDebug("setting to MODE_IN_COMMUNICATION");
        requestAudioFocus();
    }

    // Private Methods
    private void loadInitialVolumes(Context context) {
        Resources res = context.getResources();
        float initialLevel;
        TypedValue val = new TypedValue();
        res.getValue(DimenRes.awsdk_initial_audio_level, val, true);
        // The resource holds a fraction of the maximum; with a maximum of 7 and 0.5, ceil(3.5)
        // gives a starting volume of 4.
        initialLevel = val.getFloat();
        int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int maxBluetoothVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
        savedMusicVolume = (int) Math.ceil(maxMusicVolume * initialLevel);
        savedBluetoothVolume = (int) Math.ceil(maxBluetoothVolume * initialLevel);
        // Decides whether moving to the background mutes the visit; see observeForeground.
        muteInBackground = res.getBoolean(BoolResourceIds.awsdk_enable_visit_mute_background_audio);
        logVerbose("initial audio volume: " + savedMusicVolume + "\nmax audio volume: " + maxMusicVolume +
                "\ninitial bluetooth audio volume: " + savedBluetoothVolume + "\nmax bluetooth audio volume: " + maxBluetoothVolume +
                "\naudio muted: " + this.audioMuted + "\nmicrophone muted: " + this.microphoneMuted + "\nmute audio in background: " + this.muteInBackground);
    }

    private void registerReceivers(@NonNull Context context) {
        if (!receiversRegistered) {
            logVerbose("receivers not registered - registering.");
            // NOTE: determine what to do in the case a receiver can't be registered?
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
            if (bluetoothAdapter != null) {
                // The proxy arrives later through onServiceConnected, not from this call.
                bluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            //noinspection deprecation
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, intentFilter);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            // Seeds callState with the current state so isOnCall is right before the first
            // callback arrives.
            callState = telephonyManager.getCallState();
            receiversRegistered = true;
        }
    }

    private void unregisterReceivers(@NonNull Context context) {
        if (receiversRegistered) {
            logVerbose("unregistering receivers");
            context.unregisterReceiver(headsetReceiver);
            // Giving up focus and returning to MODE_NORMAL reverses what start() set up.
            audioManager.abandonAudioFocus(this);
            receiversRegistered = false;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            if (bluetoothAdapter != null) {
                // Releases the headset proxy obtained in registerReceivers.
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Uses the adapter's own profile connection state, so it works even before the headset proxy
     * has connected.
     */
    private boolean isBluetoothHeadsetConnected() {
        boolean active = bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()
                && (bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED);
        logVerbose("checking bluetooth headset connected: " + active);
        return active;
    }

    private boolean isExternalAudioRouted() {
        return bluetoothScoActive || headsetConnected;
    }

    private boolean isOnCall() {
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    private void requestAudioFocus() {
        // Asks for permanent focus on the voice-call stream.
        audioFocusResult = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        logVerbose("audio focus request: " + audioFocusResult);
        // A refused request keeps the previous focus state, so applyAudioVolume may still skip
        // setting volume.
        audioFocusState = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioFocusResult) ?
                AudioManager.AUDIOFOCUS_GAIN : audioFocusState;
        logVerbose("audio focus: " + audioFocusState);
        applyAudioVolume();
    }

    private void saveAudioLevels() {
        logVerbose("updating audio levels");
        // if focus hasn't been granted use the default audio levels
        if (AudioManager.AUDIOFOCUS_GAIN == audioFocusState) {
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            savedBluetoothVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
            logVerbose("audio levels updated - volume: " + savedMusicVolume + " bluetooth volume: " + savedBluetoothVolume);
        }
    }

    /**
     * Picks one stream and sets it without UI: the SCO stream while SCO is active, otherwise the
     * voice-call stream. While ducking, a saved level of 6 is lowered to 2, and a saved level of 1
     * stays 1.
     */
    private void applyAudioVolume() {
        logVerbose("update audio volume");

        // without audio focus the volume is left unchanged; ducking still counts as focus
        if (AudioManager.AUDIOFOCUS_GAIN != audioFocusState && AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK != audioFocusState) {
            logVerbose("focus not gained - unable to update audio volume");
            return;
        }

        boolean duck = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == audioFocusState;
        // A saved Bluetooth volume of -1 sends the volume to the voice-call stream instead.
        boolean bluetoothAudioActive = bluetoothScoActive && savedBluetoothVolume != -1;

        if (bluetoothAudioActive) {
            if (duck && savedBluetoothVolume > 2) {
                logVerbose("bluetooth volume ducked");
                audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, 2, 0);
            }
            else {
                logVerbose("bluetooth volume set: " + savedBluetoothVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, savedBluetoothVolume, 0);
            }
            // Only one stream is set per call.
            return;
        }

        if (duck && savedMusicVolume > 2) {
            logVerbose("volume ducked");
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        }
        else {
            logVerbose("volume set: " + savedMusicVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedMusicVolume, 0);
        }
    }

    private void updateSpeakerphone() {
        boolean routeExternal = isExternalAudioRouted();
        // The speaker is on only when neither SCO nor a wired headset carries the audio.
        boolean speakerPhoneOn = !routeExternal;
        audioManager.setSpeakerphoneOn(speakerPhoneOn);
        logVerbose("updated speaker phone on: " + speakerPhoneOn);
    }

    private boolean isBluetoothAudioAvailable() {
        // True if any device connected through the headset proxy advertises the audio or telephony
        // service; false, with an error log, while no proxy is held.
        boolean audioAvailable = false;
        if (headset != null) {
            List<BluetoothDevice> devices = headset.getConnectedDevices();
            for (BluetoothDevice device : devices) {
                BluetoothClass cls = device.getBluetoothClass();
                if (cls.hasService(BluetoothClass.Service.AUDIO) || cls.hasService(BluetoothClass.Service.TELEPHONY)) {
                    audioAvailable = true;
                    break;
                }
            }
        }
        else {
            Logger.e("AUDIO", LOG_TAG, "missing bluetooth profile.");
        }
        logVerbose("bluetooth audio is available: " + audioAvailable);
        return audioAvailable;
    }

    /**
     * The callback runs on each change of the flag; false means the app came to the foreground.
     */
    private void observeForeground(ObservableBoolean inBackground) {
        this.inBackground = inBackground;
        foregroundCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (!((ObservableBoolean) sender).get()) {
                    logVerbose("handling transition to foreground");
                    // Regains focus and reapplies the stored mute states to the view model and the
                    // system microphone before rerouting.
                    requestAudioFocus();
                    callback.setAudioMuted(audioMuted);
                    callback.setMicrophoneMuted(microphoneMuted);
                    audioManager.setMicrophoneMute(microphoneMuted);
                    updateSpeakerphone();
                    updateBluetoothState();
                }
                else if (muteInBackground) {
                    logVerbose("handling transition to background");
                    audioManager.setSpeakerphoneOn(false);
                    // The system microphone is muted only when no phone call is active; during a
                    // call it is set unmuted.
                    audioManager.setMicrophoneMute(!isOnCall());
                    callback.setAudioMuted(true);
                    callback.setMicrophoneMuted(true);
                }
            }
        };
        inBackground.addOnPropertyChangedCallback(foregroundCallback);
    }

    /**
     * Mutes audio and microphone through the callback during a phone call or without usable focus;
     * the stored mute fields stay as they were, so they can be restored later.
     */
    private void disableAudioIfUnavailable() {
        logVerbose("checking if audio should be disabled");
        boolean validAudioFocus = AudioManager.AUDIOFOCUS_GAIN == audioFocusState || AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == audioFocusState;
        boolean callInProgress = isOnCall();
        logVerbose("on call: " + callInProgress + ", valid audio focus: " + validAudioFocus);
        if (callInProgress || !validAudioFocus) {
            logVerbose("disabling audio");
            audioManager.setSpeakerphoneOn(false);
            callback.setAudioMuted(true);
            callback.setMicrophoneMuted(true);
        }
    }

    private void updateBluetoothState() {
        logVerbose("checking if bluetooth needs update");
        final boolean bluetoothHeadsetConnected = isBluetoothHeadsetConnected();
        // If SCO is not on yet it is started, but the flag stays false until onScoAudioChanged
        // reports CONNECTED.
        if (bluetoothHeadsetConnected && headset != null) {
            logVerbose("bluetooth active and device available");
            if (audioManager.isBluetoothScoOn()) {
                logVerbose("bluetooth state active");
                bluetoothScoActive = true;
            }
            else {
                logVerbose("starting bluetooth SCO");
                audioManager.startBluetoothSco();
            }
        }
        else {
            logVerbose("bluetooth not active or device not available");
            bluetoothScoActive = false;
        }
    }

    // HeadsetReceiver.HeadsetListener Methods
    @Override
    public void onHeadsetChanged(boolean connected) {
        logVerbose("headset changed - headset connected: " + connected);
        // Stored so that isExternalAudioRouted counts the headset.
        headsetConnected = connected;
        if (connected) {
            updateSpeakerphone();
        }
        else {
            // On unplug, the speaker is turned on unless audio is muted, and the stored mute
            // states and volume are reapplied.
            audioManager.setSpeakerphoneOn(!audioMuted);
            callback.setAudioMuted(audioMuted);
            callback.setMicrophoneMuted(microphoneMuted);
            applyAudioVolume();
        }
    }

    @Override
    public void onScoAudioChanged(int state) {
        logVerbose("SCO audio change: " + state);
        // Stored for onServiceConnected, which skips starting SCO while the state is CONNECTING.
        scoState = state;
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                logVerbose("SCO audio connected");
                bluetoothScoActive = true;
                updateSpeakerphone();
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                // nothing to do while connecting
                break;
            default:
                logVerbose("SCO audio disconnected or error");
                bluetoothScoActive = false;
                // After SCO ends, the speaker comes back on only if there is no phone call and no
                // Bluetooth headset is connected.
                final boolean speakerphoneOn = !isOnCall() && !isBluetoothHeadsetConnected();
                logVerbose("setSpeakerphoneOn: " + speakerphoneOn);
                audioManager.setSpeakerphoneOn(speakerphoneOn);
                break;
        }
        // Runs after the flag changes, so the volume moves to the stream that now carries audio.
        applyAudioVolume();
    }

    @Override
    public void onBluetoothConnectionChanged(int state) {
        logVerbose("bluetooth connection change: " + state);
        switch (state) {
            case BluetoothHeadset.STATE_CONNECTED:
                // When SCO is unavailable off call, control falls through to the default branch,
                // which only logs; a disconnection is also only logged.
                if (audioManager.isBluetoothScoAvailableOffCall()) {
                    logVerbose("bluetooth device connectend and SCO available - starting bluetooth SCO and swapping to bluetooth stream");
                    audioManager.startBluetoothSco();
                    break;
                }
            default:
                logVerbose("bluetooth device not found or SCO not available - swapping to voice call stream");
        }
    }

    // Logger Methods
    private void logDebug(String message) {
        Logger.d("AUDIO", LOG_TAG, message);
    }

    private void logVerbose(String message) {
        // All log output uses the AUDIO category with this class's name as the tag.
        Logger.v("AUDIO", LOG_TAG, message);
    }

    private void logInfo(String message) {
        Logger.i("AUDIO", LOG_TAG, message);
    }
}
