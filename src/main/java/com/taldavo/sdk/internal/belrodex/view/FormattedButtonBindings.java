/*
 * Sets a FormattedButton's text from a resource id; 0 is not a valid resource id, so it is taken
 * as no text and clears the button.
 */
package com.taldavo.sdk.internal.belrodex.view;

import androidx.annotation.StringRes;

/**
 * Binding adapter for the connecting panel's FormattedButton text.
 */
public class FormattedButtonBindings {

    /**
     * Shows textRes on the button; 0 means no text.
     */
    public static void bindText(FormattedButton button, @StringRes int textRes) {
        if (textRes == 0) {
            button.setText(null);
        } else {
            button.setText(textRes);
        }
    }
}
