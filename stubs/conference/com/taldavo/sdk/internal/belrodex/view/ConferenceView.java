// Stand-in for the video engine's ConferenceView: the view that renders the visit's video conference and drives the
// camera and microphone. That engine can't be had here. This one shows nothing and opens no device: it accepts the
// console's calls and reports each to the remote logger, so the console runs.
package com.taldavo.sdk.internal.belrodex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.logging.RemoteLogger;

public class ConferenceView extends FrameLayout {
    private RemoteLogger remoteLogger;
    private boolean frontCamera = true;

    public ConferenceView(Context context) {
        super(context);
    }

    public ConferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The visit to join; the conference loads with it. */
    public void setConfig(VideoConfig config) {
        log("config set");
    }

    public void setRemoteLogger(RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    /** Loads the conference again. */
    public void reload() {
        log("reload");
    }

    /** Switches between the front and the rear camera. */
    public void flipCamera() {
        frontCamera = !frontCamera;
        log(frontCamera ? "front camera" : "rear camera");
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    /** Leaves the conference; later calls are still accepted. */
    public void release() {
        log("release");
        remoteLogger = null;
    }

    private void log(String message) {
        if (remoteLogger != null) {
            remoteLogger.log("ConferenceView: " + message);
        }
    }
}
