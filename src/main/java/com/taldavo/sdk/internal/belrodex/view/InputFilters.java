/*
 * Supplies a fresh filter array for the chat input whose only filter caps the text at
 * MAX_MESSAGE_LENGTH characters and drops anything typed or pasted past it.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.text.InputFilter;

/**
 * Filters of the chat message input.
 */
public final class InputFilters {

    /** Longest chat message, in characters. */
    static final int MAX_MESSAGE_LENGTH = 1000;

    private InputFilters() {
    }

    public static InputFilter[] create() {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_MESSAGE_LENGTH)};
    }
}
