/*
 * Immutable: the ButtonState flags plus the camera in use, all fixed at construction.
 */
package com.taldavo.sdk.internal.d.o;

/**
 * The switch-camera button's state, with the camera in use: 1 front, 2 rear, 3 other.
 */
public class SwitchCameraState extends ButtonState {
    private final int cameraType;

    public SwitchCameraState(boolean activated, boolean enabled, boolean visible, int cameraType) {
        super(activated, enabled, visible);
        this.cameraType = cameraType;
    }

    public int getCameraType() {
        return cameraType;
    }
}
