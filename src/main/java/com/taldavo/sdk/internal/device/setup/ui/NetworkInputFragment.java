/*
 * Collects the Wi-Fi SSID and password. Continue pushes the QR-code screen and then passes both
 * values to the view model. A reveal button toggles the password between masked and plain text.
 * The toolbar is shown, so the back arrow pops this screen.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;
import app.res.ids.ViewIds;

public class NetworkInputFragment extends BaseDeviceFragment implements View.OnClickListener {
    /**
     * Read only when continue is tapped; nothing here checks for empty input.
     */
    private EditText ssidEditText;
    private EditText passwordEditText;
    private Button revealPasswordButton;

    public static NetworkInputFragment newInstance() {
        return new NetworkInputFragment();
    }

    @Override
    public void onClick(View view) {
        final int buttonId = view.getId();
        if (buttonId == ViewIds.continue_button) {
            // The transaction commit is asynchronous, so the QR screen's lifecycle, including its
            // QR request in onStart, runs after setWifiCredentials below.
            showFragment(DeviceQrCodeFragment.newInstance(), "QR_CODE");
            // The argument order is password first, then SSID.
            viewModel.setWifiCredentials(String.valueOf(passwordEditText.getText()), String.valueOf(ssidEditText.getText()));
        } else if (buttonId == ViewIds.tyto_reveal_password) {
            // The button's label holds the state: showing the hide label means the password is
            // visible, so this branch masks it again.
            if (revealPasswordButton.getText().equals(getString(StringResourceIds.awsdk_tyto_hide_tag))) {
                revealPasswordButton.setText(getString(StringResourceIds.awsdk_tyto_show_tag));
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                revealPasswordButton.setText(getString(StringResourceIds.awsdk_tyto_hide_tag));
                // A null transformation method shows the password as typed.
                passwordEditText.setTransformationMethod(null);
            }

        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(SdkLayoutIds.awsdk_device_network_layout, container, false);
        final Button continueButton = rootView.findViewById(ViewIds.continue_button);
        ssidEditText = rootView.findViewById(ViewIds.ssid_edit_text);
        passwordEditText = rootView.findViewById(ViewIds.password_edit_text);
        revealPasswordButton = rootView.findViewById(ViewIds.tyto_reveal_password);
        revealPasswordButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean showsToolbar() {
        return true;
    }
}
