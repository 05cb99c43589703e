/*
 * An immutable snapshot of a button's three flags. All fields are final, so a change of state
 * means posting a new instance.
 */
package com.taldavo.sdk.internal.d.o;

/**
 * A console button's state as the control-bar binding reads it: activated, enabled, visible.
 */
public class ButtonState {
    private final boolean activated;
    private final boolean enabled;
    private final boolean visible;

    public ButtonState(boolean activated, boolean enabled, boolean visible) {
        this.activated = activated;
        this.enabled = enabled;
        this.visible = visible;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
