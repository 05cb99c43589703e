/*
 * An immutable single flag; a change of visibility means a new instance.
 */
package com.taldavo.sdk.internal.d.o;

/**
 * Whether the control bar's frame shows.
 */
public class FrameState {
    private final boolean visible;

    public FrameState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
