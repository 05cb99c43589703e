/*
 * An AppCompatTextView with the standard constructors and a static binding that fills it from a
 * string resource, with or without one format argument.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text is a string resource, formatted with an optional argument.
 */
public class FormattedTextView extends AppCompatTextView {

    public FormattedTextView(Context context) {
        super(context);
    }

    public FormattedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binding adapter: shows textRes formatted with arg (arg null: the plain string); textRes 0 clears the text.
     */
    public static void bindText(FormattedTextView view, @StringRes int textRes, @Nullable String arg) {
        if (textRes == 0) {
            view.setText(null);
        } else if (arg == null) {
            // With no argument the resource text is shown as is, without formatting.
            view.setText(textRes);
        } else {
            // getString formats the resource with arg: a resource "Waiting in %1$s" with arg "room
            // 2" shows "Waiting in room 2".
            view.setText(view.getContext().getString(textRes, arg));
        }
    }
}
