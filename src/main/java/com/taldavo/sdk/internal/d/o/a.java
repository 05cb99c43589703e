package com.taldavo.sdk.internal.d.o;

/**
 * A console button's state as the control-bar binding reads it: activated (b), enabled (c),
 * visible (d).
 */
public class a {
    private final boolean activated;
    private final boolean enabled;
    private final boolean visible;

    public a(boolean activated, boolean enabled, boolean visible) {
        this.activated = activated;
        this.enabled = enabled;
        this.visible = visible;
    }

    public boolean b() {
        return activated;
    }

    public boolean c() {
        return enabled;
    }

    public boolean d() {
        return visible;
    }
}
