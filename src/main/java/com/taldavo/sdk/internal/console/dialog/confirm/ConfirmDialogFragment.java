/*
 * Rebuilds its AlertDialog from the arguments every time the dialog is created, so after
 * recreation it shows the same texts and reports to the same id. Each button click comes to
 * onClick, which forwards the id and the button constant to the host activity when that activity
 * implements ConsoleDialogListener.
 */
package com.taldavo.sdk.internal.console.dialog.confirm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The confirm dialog made by ConfirmDialogBuilder; its texts and id live in its arguments, so it survives recreation.
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    static final String ID = "awsdkConfirmDialogId";
    static final String TITLE = "awsdkConfirmDialogTitle";
    static final String MESSAGE = "awsdkConfirmDialogMessage";
    static final String POSITIVE = "awsdkConfirmDialogPositive";
    static final String NEGATIVE = "awsdkConfirmDialogNegative";
    static final String NEUTRAL = "awsdkConfirmDialogNeutral";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when the fragment was made without ConfirmDialogBuilder's
        // arguments.
        final Bundle args = requireArguments();
        // AlertDialog leaves out a button whose text is empty.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE))
                .setPositiveButton(args.getString(POSITIVE), this)
                .setNegativeButton(args.getString(NEGATIVE), this)
                .setNeutralButton(args.getString(NEUTRAL), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the host activity does not implement the listener, the choice goes nowhere, though
        // the dialog still closes.
        if (getActivity() instanceof ConsoleDialogListener) {
            ((ConsoleDialogListener) getActivity()).onDialogResult(requireArguments().getInt(ID), which);
        }
    }
}
