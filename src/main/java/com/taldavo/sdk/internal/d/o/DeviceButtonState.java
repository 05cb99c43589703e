/*
 * Only gives the camera and microphone states their own type; it adds nothing to ButtonState.
 */
package com.taldavo.sdk.internal.d.o;

/**
 * The state of an on/off device button (camera, microphone): activated = the device is on.
 */
public class DeviceButtonState extends ButtonState {
    public DeviceButtonState(boolean activated, boolean enabled, boolean visible) {
        super(activated, enabled, visible);
    }
}
