/*
 * Base screen for the device-setup flow. Each subclass gets the activity-scoped VideoViewModel, a
 * loading overlay laid over its view, a close button and, if it asks for one, a toolbar back
 * arrow. Screens are stacked by adding them over android.R.id.content, each with a back-stack
 * entry named by its tag. Back pops one screen, while close asks the view model to clear the whole
 * stack. On resume, a device-setup status held in the view model is passed once to
 * onStatusChanged, whose base version clears it. Network failures either push an error screen or
 * show a blocking dialog.
 */
package com.taldavo.sdk.internal.device.setup.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.res.ids.DrawableResourceIds;
import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;
import app.res.ids.ViewIds;

import com.taldavo.sdk.internal.console.dialog.confirm.ConfirmDialogBuilder;
import com.taldavo.sdk.internal.console.viewmodel.VideoViewModel;

public abstract class BaseDeviceFragment extends Fragment {
    /**
     * Scoped to the hosting activity, so every setup screen in that activity reads and writes the
     * same status, QR code and pairing data.
     */
    protected VideoViewModel viewModel;
    /**
     * Created in onViewCreated and null before then, which is why setLoadingVisible checks it.
     */
    private FrameLayout loadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(VideoViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        final String deviceSetupStatus = viewModel.getDeviceSetupStatus();
        // The error screen is skipped so it does not consume the status it stores from its own
        // arguments in onCreateView.
        if (!(this instanceof DeviceErrorFragment) && deviceSetupStatus != null) {
            onStatusChanged(deviceSetupStatus);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The overlay is inflated with attachToRoot false and then added explicitly, so it becomes
        // the last child and draws above the screen content. The cast requires each subclass's
        // root view to be a ViewGroup.
        loadingView = (FrameLayout) inflater.inflate(SdkLayoutIds.awsdk_custom_loading_layout, (ViewGroup) view, false);
        ((ViewGroup) view).addView(loadingView);


        // Every subclass layout must contain this close button, or the listener call below throws.
        ImageButton closeButton = view.findViewById(ViewIds.appBarCloseButton);
        closeButton.setOnClickListener(this::onCloseClicked);

        // Only screens that return true need an appBarToolbar in their layout.
        if (showsToolbar()) {
            Toolbar toolbar = view.findViewById(ViewIds.appBarToolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(DrawableResourceIds.ic_arrow_back_black_24dp));
            toolbar.setNavigationOnClickListener(this::onBackClicked);
        }
    }

    /**
     * Overrides must call super, so the status is cleared and not delivered again on the next
     * resume.
     */
    @CallSuper
    protected void onStatusChanged(final String status) {
        this.viewModel.setDeviceSetupStatus(null);
    }

    public abstract boolean showsToolbar();

    private void onCloseClicked(final View v) {
        clearBackStack();
    }

    private void onBackClicked(final View v) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * DeviceQrCodeFragment overrides this to show the 557 leave-confirmation dialog instead.
     */
    protected void clearBackStack() {
        this.viewModel.sendStackCommand("CLEAR_BACK_STACK");
    }

    /**
     * The new screen is added rather than replacing the current one, so the current screen stays
     * underneath. The tag serves as both the fragment tag and the back-stack entry name.
     */
    void showFragment(@NonNull final BaseDeviceFragment targetFragment, final String tag) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, targetFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @SuppressLint("SwitchIntDef")
    void showErrorDialog(final int dialogCode) {
        String secondaryButtonText = "";
        String title = "";
        String subtitle = "";
        String primaryButtonText = "";
        // Any code other than 556 or 557 falls through with all four texts empty.
        if (dialogCode == 556) {
            // network error dialog
            title = getString(StringResourceIds.awsdk_tyto_setup_title);
            subtitle = getString(StringResourceIds.awsdk_tyto_network_error_headline);
            primaryButtonText = getString(StringResourceIds.awsdk_tyto_go_back);
            secondaryButtonText = "";
        } else if (dialogCode == 557) {
            // confirmation before leaving the device setup
            title = getString(StringResourceIds.awsdk_tyto_dialog_header);
            subtitle = getString(StringResourceIds.awsdk_tyto_dialog_content);
            primaryButtonText = getString(StringResourceIds.awsdk_visit_invite_guest_navigation_close_wcag);
            secondaryButtonText = getString(StringResourceIds.awsdk_tyto_go_back);
        }
        final DialogFragment confirmDialog = new ConfirmDialogBuilder(dialogCode)
                .setTitle(title)
                .setMessage(subtitle)
                .setPositiveButtonText(primaryButtonText)
                .setNegativeButtonText(secondaryButtonText)
                .setCancelable(false)
                .build();
        // Cancelable is turned off on both the builder and the fragment, so back presses and
        // outside taps cannot dismiss the dialog.
        confirmDialog.setCancelable(false);
        confirmDialog.show(getParentFragmentManager(), null);
    }

    public void setLoadingVisible(final Boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When true, an error screen is pushed. Its status is checked with isRecurringNetworkError
     * before recordNetworkError runs, so the check sees the state from before this failure. When
     * false, only the 556 dialog appears. A null argument throws on unboxing.
     */
    public void showNetworkError(Boolean isRecurringError) {
        if (isRecurringError) {
            final DeviceErrorFragment fragment = DeviceErrorFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("EXTRA_ERROR_STATUS", viewModel.isRecurringNetworkError() ?
                    "RECURRING_NETWORK_ERROR" :
                    "NETWORK_ERROR");
            viewModel.recordNetworkError();
            fragment.setArguments(args);
            showFragment(fragment, "ERROR_MESSAGE");
        } else {
            showErrorDialog(556);
        }
    }
}
