/*
 * Binds a toggle's on state to View.setActivated, which drives activated state lists, and relabels
 * its click action for accessibility services.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

/**
 * Binding adapter for the console's toggle buttons.
 */
public class ToggleButtonBindings {

    /**
     * Shows the button's state (activated = on) and names what a click does for screen readers.
     */
    public static void bindActivated(View view, String actionDescription, boolean activated) {
        view.setActivated(activated);
        // A null command keeps the view's own click handling; only the spoken label of the click
        // action changes.
        ViewCompat.replaceAccessibilityAction(view, AccessibilityActionCompat.ACTION_CLICK, actionDescription, null);
    }
}
