package com.taldavo.sdk.internal.d.o;

/**
 * The switch-camera button's state, with the camera in use (e): 1 front, 2 rear, 3 other.
 */
public class g_2 extends a {
    private final int cameraType;

    public g_2(boolean activated, boolean enabled, boolean visible, int cameraType) {
        super(activated, enabled, visible);
        this.cameraType = cameraType;
    }

    public int e() {
        return cameraType;
    }
}
