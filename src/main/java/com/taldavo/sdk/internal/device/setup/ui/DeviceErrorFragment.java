/*
 * Error screen for device setup. onCreateView reads the status from the EXTRA_ERROR_STATUS
 * argument, stores it in the shared view model, and fills the image, title, description and button
 * for one of four states. An unknown or null status falls back to the pairing-failed state. That
 * state's description holds a tappable link that opens the support URL in a browser. Tapping the
 * main button passes the current status to handleErrorAction on the view model. The screen has no
 * toolbar, and the base class skips it when delivering a status on resume.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.util.Logger;

import app.res.ids.ColorResourceIds;
import app.res.ids.DrawableResourceIds;
import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;
import app.res.ids.ViewIds;

public class DeviceErrorFragment extends BaseDeviceFragment implements View.OnClickListener {
    public static final String TAG = DeviceErrorFragment.class.getName();

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private Button actionButton;
    /**
     * This default applies only when no arguments are set. If arguments exist but lack the key,
     * the status becomes null.
     */
    private String errorStatus = "PAIRING_FAILED";

    public static DeviceErrorFragment newInstance() {
        return new DeviceErrorFragment();
    }


    /**
     * Used for NETWORK_ERROR. The action button keeps its layout text.
     */
    private void showFailedState() {
        imageView.setImageResource(DrawableResourceIds.device_failed);
        titleView.setText(getString(StringResourceIds.awsdk_tyto_status_main_text_general_error));
        descriptionView.setText(getString(StringResourceIds.awsdk_tyto_status_visit_connection_failed));
    }

    /**
     * Like the timeout state, this leaves the image as the layout defines it.
     */
    private void showPairingFailedState() {

        titleView.setText(StringResourceIds.awsdk_tyto_status_main_text_general_error);
        final String secondaryText = getString(StringResourceIds.awsdk_tyto_status_secondary_text_general_error);
        final String hyperlink = getString(StringResourceIds.awsdk_tyto_status_secondary_text_general_error_link);
        // The span is set on a copy, so secondaryText itself stays plain.
        final SpannableString textSpannable = new SpannableString(secondaryText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringResourceIds.awsdk_tyto_live_stream_support_url)));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                super.updateDrawState(ds);
                // Context.getColor(int) needs API 23 (M) and an attached activity. Without either,
                // plain blue is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
                    ds.setColor(getActivity().getColor(ColorResourceIds.awsdk_color_clear_blue_deprecated));
                } else {
                    ds.setColor(Color.BLUE);
                }

                // The underline is removed, so only the colour marks the link.
                ds.setUnderlineText(false);
            }
        };
        try {
            // The span covers the last occurrence of the link text. For example, "Need help?
            // Contact support" with link "support" gives start 19 and end 26.
            int startInt = secondaryText.lastIndexOf(hyperlink);
            // If the link text does not occur, the description is shown with no clickable part.
            if (startInt > -1) {
                int endInt = startInt + hyperlink.length();
                textSpannable.setSpan(clickableSpan, startInt, endInt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any failure while placing the span is logged, and the text is still shown without
            // the link.
            Logger.error("VISIT", TAG, "hyperlinkString skipped", new Throwable(e.getMessage()));
        }
        descriptionView.setText(textSpannable);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        actionButton.setText(getString(StringResourceIds.awsdk_tyto_status_main_button_general_error));
    }

    private void showRecurringErrorState() {
        imageView.setImageResource(DrawableResourceIds.device_failed);
        titleView.setText(getString(StringResourceIds.awsdk_tyto_recurring_error_title));
        descriptionView.setText(getString(StringResourceIds.awsdk_tyto_recurring_network_reply));
        actionButton.setText(getString(StringResourceIds.awsdk_tyto_status_main_button_general_error));
        // The label is set, but the button is hidden, so this state offers no action.
        actionButton.setVisibility(View.GONE);
    }

    private void showTimeoutState() {
        // setText with a resource id resolves the string itself. The image is left as laid out.
        titleView.setText(StringResourceIds.awsdk_tyto_status_main_text_timeout);
        descriptionView.setText(StringResourceIds.awsdk_tyto_status_secondary_text_timeout);
        actionButton.setText(StringResourceIds.awsdk_tyto_status_main_button_timeout);
    }

    @Override
    public void onClick(final View v) {
        final int buttonId = v.getId();
        if (buttonId == ViewIds.tyto_status_main_button) {
            // errorStatus can be null here when the arguments lacked the key.
            viewModel.handleErrorAction(errorStatus);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(SdkLayoutIds.awsdk_device_error_layout, container, false);

        imageView = rootView.findViewById(ViewIds.tyto_status_main_image);
        titleView = rootView.findViewById(ViewIds.tyto_status_main_headline);
        descriptionView = rootView.findViewById(ViewIds.tyto_status_secondary_headline);
        actionButton = rootView.findViewById(ViewIds.tyto_status_main_button);
        actionButton.setOnClickListener(this);

        final Bundle args = getArguments();
        if (args != null) {
            this.errorStatus = args.getString("EXTRA_ERROR_STATUS");
            // The status is stored so other screens can react through onStatusChanged when they
            // resume.
            viewModel.setDeviceSetupStatus(this.errorStatus);
        }
        // Putting the constant first keeps a null status from throwing, and null then reaches the
        // final else.
        if ("NETWORK_ERROR".equals(this.errorStatus)) {
            showFailedState();
        } else if ("TIMEOUT_REACHED".equals(errorStatus)) {
            showTimeoutState();
        } else if ("PAIRING_FAILED".equals(errorStatus)) {
            showPairingFailedState();
        } else if ("RECURRING_NETWORK_ERROR".equals(errorStatus)) {
            showRecurringErrorState();
        } else {
            showPairingFailedState();
        }
        return rootView;
    }

    @Override
    public boolean showsToolbar() {
        return false;
    }
}
