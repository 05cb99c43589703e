/*
 * First device-status screen. It starts with every status view hidden and requests the device
 * status on each start. When the paired-state LiveData emits, it shows either the paired group or
 * the unpaired group. The change-network text (paired) and the continue button (unpaired) both
 * lead to the network input screen. A NETWORK_ERROR delivered on resume triggers another status
 * request. There is no toolbar.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.dimen.SdkLayoutIds;
import app.res.ids.ViewIds;

public class DeviceStatusFragment extends BaseDeviceFragment implements View.OnClickListener {
    private TextView pairedHeadline;
    private TextView pairedDescription;
    private ImageView pairedLogo;
    private TextView changeWifiNetworkText;
    private TextView unpairedHeadline;
    private TextView unpairedDescription;
    private ImageView unpairedLogo;
    private Button continueButton;

    /**
     * Paired shows the paired headline, description, logo and change-network text. Unpaired shows
     * its own headline, description and logo plus the continue button. The two groups are never
     * visible together.
     */
    private void setStatusVisibility(boolean paired) {
        pairedHeadline.setVisibility(paired ? View.VISIBLE : View.GONE);
        pairedDescription.setVisibility(paired ? View.VISIBLE : View.GONE);
        pairedLogo.setVisibility(paired ? View.VISIBLE : View.GONE);
        changeWifiNetworkText.setVisibility(paired ? View.VISIBLE : View.GONE);

        unpairedHeadline.setVisibility(paired ? View.GONE : View.VISIBLE);
        unpairedDescription.setVisibility(paired ? View.GONE : View.VISIBLE);
        unpairedLogo.setVisibility(paired ? View.GONE : View.VISIBLE);
        continueButton.setVisibility(paired ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps both groups hidden until the first paired-state value arrives.
     */
    private void hideAllStatus() {
        pairedHeadline.setVisibility(View.GONE);
        pairedDescription.setVisibility(View.GONE);
        pairedLogo.setVisibility(View.GONE);
        changeWifiNetworkText.setVisibility(View.GONE);

        unpairedHeadline.setVisibility(View.GONE);
        unpairedDescription.setVisibility(View.GONE);
        unpairedLogo.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
    }

    public static DeviceStatusFragment newInstance() {
        return new DeviceStatusFragment();
    }

    private void observeStatus() {
        // Bound to the view lifecycle, so values arrive only while the view is started, and the
        // observer is added again whenever the view is recreated.
        this.viewModel.getPairedState().observe(this.getViewLifecycleOwner(), this::onPairingChanged);
    }


    @Override
    protected void onStatusChanged(String status) {
        super.onStatusChanged(status);
        if ("NETWORK_ERROR".equals(status)) {
            // Retries the status request that the network error interrupted.
            viewModel.requestDeviceStatus();
        }
    }

    @Override
    public boolean showsToolbar() {
        return false;
    }

    @Override
    public void onClick(final View v) {
        final int buttonId = v.getId();
        // Both controls open the same network input screen on top of this one.
        if (buttonId == ViewIds.changeWifiNetworkTV || buttonId == ViewIds.tyto_init_continue_button) {
            showFragment(NetworkInputFragment.newInstance(), "NETWORK_INPUT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(SdkLayoutIds.awsdk_device_status_layout, container, false);

        pairedHeadline = rootView.findViewById(ViewIds.tyto_paired_headline);
        pairedDescription = rootView.findViewById(ViewIds.tyto_paired_description);
        pairedLogo = rootView.findViewById(ViewIds.tyto_paired_logo);
        changeWifiNetworkText = rootView.findViewById(ViewIds.changeWifiNetworkTV);

        unpairedHeadline = rootView.findViewById(ViewIds.tyto_unpaired_headline);
        unpairedDescription = rootView.findViewById(ViewIds.tyto_unpaired_description);
        unpairedLogo = rootView.findViewById(ViewIds.tyto_unpaired_logo);

        changeWifiNetworkText.setOnClickListener(this);

        continueButton = rootView.findViewById(ViewIds.tyto_init_continue_button);
        continueButton.setOnClickListener(this);

        // Views are hidden before observing. If the LiveData already holds a value, the observer
        // shows the matching group once the view lifecycle starts.
        hideAllStatus();
        observeStatus();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen refreshes the paired state.
        viewModel.requestDeviceStatus();

    }

    /**
     * Called for each paired-state emission and switches which group is visible.
     */
    private void onPairingChanged(boolean paired) {
        setStatusVisibility(paired);
    }
}
