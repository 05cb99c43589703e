/*
 * Collects a confirm dialog's id and texts into one Bundle under ConfirmDialogFragment's keys, and
 * build hands it to a new fragment, so the fragment reads everything from its arguments.
 * Cancelability is kept apart and set on the fragment directly, since it is not one of the
 * argument keys.
 */
package com.taldavo.sdk.internal.console.dialog.confirm;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Builds the visit screens' confirm dialog. A button whose text is not set (or empty) is not shown; the chosen
 * button goes to the host activity's ConsoleDialogListener with the dialog's id.
 */
public class ConfirmDialogBuilder {

    private final Bundle args = new Bundle();
    /**
     * Defaults to true, so back can dismiss the dialog unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    public ConfirmDialogBuilder(int id) {
        // The id is the only value always present, and it is what the listener gets back to tell
        // dialogs apart.
        args.putInt(ConfirmDialogFragment.ID, id);
    }

    public ConfirmDialogBuilder setTitle(String title) {
        args.putString(ConfirmDialogFragment.TITLE, title);
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        args.putString(ConfirmDialogFragment.MESSAGE, message);
        return this;
    }

    public ConfirmDialogBuilder setPositiveButtonText(String text) {
        args.putString(ConfirmDialogFragment.POSITIVE, text);
        return this;
    }

    public ConfirmDialogBuilder setNegativeButtonText(String text) {
        args.putString(ConfirmDialogFragment.NEGATIVE, text);
        return this;
    }

    public ConfirmDialogBuilder setNeutralButtonText(String text) {
        args.putString(ConfirmDialogFragment.NEUTRAL, text);
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogFragment build() {
        final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }
}
