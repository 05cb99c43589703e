package com.taldavo.sdk.internal.console.dialog.confirm;

/**
 * Implemented by an activity that shows confirm dialogs: receives the button the user chose.
 */
public interface ConsoleDialogListener {

    /**
     * @param id     the id the dialog was built with
     * @param result the button: DialogInterface.BUTTON_POSITIVE (-1, = Activity.RESULT_OK), BUTTON_NEGATIVE or
     *               BUTTON_NEUTRAL
     */
    void onDialogResult(int id, int result);
}
