/*
 * QR-code step of pairing. On start it asks the view model for a code, shows the bitmap when the
 * LiveData delivers it, and starts a five-minute timer. A pairing-status update or the timer
 * firing cancels pending callbacks. It then routes to the summary screen on success, or to an
 * error screen for network, pairing or timeout failures. The close button opens the 557
 * confirmation dialog instead of clearing the stack. A NETWORK_ERROR delivered on resume
 * re-requests the code if none is shown yet.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.util.Logger;

import app.res.dimen.SdkLayoutIds;
import app.res.ids.ViewIds;

public class DeviceQrCodeFragment extends BaseDeviceFragment implements View.OnClickListener {

    /**
     * Built in the instance initializer, so it uses the looper of the thread that constructs the
     * fragment, and the timeout runs there.
     */
    private Handler handler;

    private ImageView qrCodeImage;

    private void showErrorFragment(@NonNull final String error) {
        final DeviceErrorFragment errorFragment = DeviceErrorFragment.newInstance();
        final Bundle args = new Bundle();
        args.putString("EXTRA_ERROR_STATUS", error);
        errorFragment.setArguments(args);
        showFragment(errorFragment, "ERROR_MESSAGE");
    }

    {
        handler = new Handler();
    }

    public static DeviceQrCodeFragment newInstance() {
        return new DeviceQrCodeFragment();
    }

    private void observeViewModel() {
        // Bound to the view lifecycle, so the observers stop when the view is destroyed and are
        // added again on each onCreateView.
        viewModel.getQrCode().observe(this.getViewLifecycleOwner(), this::showQrCode);
        viewModel.getPairingStatus().observe(this.getViewLifecycleOwner(), this::showStatus);
    }

    /**
     * Goes through showStatus, so a timeout leads to the same error screen as a TIMEOUT_REACHED
     * status.
     */
    private void onTimeout() {
        showStatus("TIMEOUT_REACHED");
    }

    private void cancelTimeout() {
        handler.removeCallbacks(this::onTimeout);
        // Passing null removes every pending callback and message on this handler, including a
        // posted timeout.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
    }

    @Override
    protected void clearBackStack() {
        showErrorDialog(557);
    }

    @Override
    public void onClick(View view) {
        final int buttonId = view.getId();
        if (buttonId == ViewIds.tyto_qr_continue_button) {
            viewModel.continueFromQrCode();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(SdkLayoutIds.awsdk_device_qr_code_layout, container, false);
        qrCodeImage = rootView.findViewById(ViewIds.tyto_qr_code_image);
        final Button continueButton = rootView.findViewById(ViewIds.tyto_qr_continue_button);
        continueButton.setOnClickListener(this);
        observeViewModel();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onTimeout cannot run after the fragment is destroyed.
        cancelTimeout();
        // qrCodeImage is null if no view was ever created; that exception is caught and logged.
        try {
            qrCodeImage.setImageDrawable(null);
        } catch (Exception e) {
            Logger.error("deviceLogs", "an Error has accord removing Device fragment" + e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen requests a fresh code.
        viewModel.requestQrCode();

    }

    private void showStatus(@NonNull final String status) {
        // Every status, recognised or not, cancels the timeout first.
        cancelTimeout();
        switch (status) {
            case "PAIRING_SUCCEED":
                showFragment(DeviceSummaryFragment.newInstance(), "SUMMARY");
                break;
            case "NETWORK_ERROR":
                // A repeated network failure is upgraded to the recurring state before the error
                // screen is pushed.
                showErrorFragment(viewModel.isRecurringNetworkError() ?
                        "RECURRING_NETWORK_ERROR" : status);
                break;
            case "PAIRING_FAILED":
            case "TIMEOUT_REACHED":
                showErrorFragment(status);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStatusChanged(String status) {
        super.onStatusChanged(status);
        // Re-requests only when no code is on screen yet.
        if ("NETWORK_ERROR".equals(status) && qrCodeImage.getDrawable() == null) {
            viewModel.requestQrCode();
        }
    }

    private void showQrCode(Bitmap qrCode) {
        // A null bitmap leaves both the image and the timer untouched.
        if (qrCode != null) {
            qrCodeImage.setImageBitmap(qrCode);
            // stop waiting for the pairing after five minutes
            handler.postDelayed(this::onTimeout, 300000L);
        }
    }

    @Override
    public boolean showsToolbar() {
        return true;
    }
}
