/*
 * A plain AppCompatButton with the three standard view constructors, so it can be made from code
 * or inflated from layout XML with or without a default style attribute; its text is set through
 * FormattedButtonBindings.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the connecting panel whose text is a string resource chosen by the connecting state (see FormattedButtonBindings).
 */
public class FormattedButton extends AppCompatButton {

    public FormattedButton(Context context) {
        super(context);
    }

    public FormattedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattedButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
