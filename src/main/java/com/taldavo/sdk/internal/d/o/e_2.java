package com.taldavo.sdk.internal.d.o;

/**
 * Whether the control bar's frame shows (a).
 */
public class e_2 {
    private final boolean visible;

    public e_2(boolean visible) {
        this.visible = visible;
    }

    public boolean a() {
        return visible;
    }
}
