/*
 * Screen pushed from the QR step once pairing succeeds. Its only interaction is the change-network
 * text, which asks the view model to change the Wi-Fi network. It shows no toolbar.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.dimen.SdkLayoutIds;
import app.res.ids.ViewIds;

public class DeviceSummaryFragment extends BaseDeviceFragment implements View.OnClickListener {

    public static final String TAG = DeviceSummaryFragment.class.getName();

    public static DeviceSummaryFragment newInstance() {
        return new DeviceSummaryFragment();
    }

    @Override
    public void onClick(View v) {

        final int buttonId = v.getId();
        if (buttonId == ViewIds.changeWifiNetworkTV) {
            viewModel.changeWifiNetwork();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(SdkLayoutIds.awsdk_device_summary_layout, container, false);
        // Despite the variable name, this is the change-network text view, and it is the only view
        // given a click listener here.
        TextView pairedHeadline = rootView.findViewById(ViewIds.changeWifiNetworkTV);
        pairedHeadline.setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean showsToolbar() {
        return false;
    }
}
