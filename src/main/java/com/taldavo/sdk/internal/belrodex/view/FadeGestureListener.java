/*
 * Forwards the first event of each gesture from a GestureDetector to a callback and claims nothing
 * itself.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports the start of every touch gesture, so faded controls come back.
 */
public class FadeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final FadeGestureCallback callback;

    public FadeGestureListener(FadeGestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        callback.onGesture(e);
        // Returning false leaves the down event unhandled by the detector, so the touch still
        // reaches the views' own handling.
        return false;
    }

    public interface FadeGestureCallback {
        void onGesture(MotionEvent event);
    }
}
