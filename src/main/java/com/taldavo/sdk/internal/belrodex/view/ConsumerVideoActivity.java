/*
 * Runs the video visit screen on top of AbstractBelroDexActivity. configureContent binds the
 * layout and creates the VideoViewModel that getViewModel returns and that the observers read.
 * observeViewModel adds subscriptions for guest invitations, the status screen, extension offers,
 * loading and network-error flags, and stack commands to those of the base class. Device fragments
 * are added over android.R.id.content on a back stack with a STATUS entry, and stack commands and
 * dialog results pop it. Action codes and dialog results specific to video are handled here, and
 * the rest are passed up to the base class.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.device.setup.ui.BaseDeviceFragment;
import com.taldavo.sdk.internal.device.setup.ui.DeviceStatusFragment;
import com.taldavo.sdk.internal.console.extension.ExtensionOffer;
import com.taldavo.sdk.internal.console.invite.InviteGuestData;
import com.taldavo.sdk.internal.console.viewmodel.VideoViewModel;
import com.taldavo.sdk.internal.invite.InviteGuestDialogFragment;
import com.taldavo.sdk.internal.console.dialog.confirm.ConfirmDialogBuilder;

import app.res.dimen.ViewIds;
import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;
import app.belrodex.binding.VideoActivityBinding;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ConsumerVideoActivity extends AbstractBelroDexActivity<VideoViewModel> implements InviteGuestDialogFragment.InviteGuestListener {
    private static final String logTag = ConsumerVideoActivity.class.getName();

    /**
     * Set only in configureContent. getViewModel and the observers read this field directly, so
     * configureContent must have run before them.
     */
    private VideoViewModel viewModel = null;
    /**
     * Uses the JVM default locale at construction to format extension costs for the offer dialog.
     */
    protected NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    public static Intent createIntent(Context context, VisitImpl visit, AWSDKImpl sdk, Intent visitFinishedIntent) {
        Intent intent = new Intent(context, ConsumerVideoActivity.class);
        // Inherited static helper that stores the optional follow-up intent. The config uses the
        // same extra key as the chat console.
        putVisitFinishedIntent(intent, visitFinishedIntent);
        intent.putExtra("awsdkVideoVisitConfig", new ConsumerVideoConfig(sdk, visit));

        return intent;
    }

    private void onInviteGuestData(InviteGuestData data){
        // A null emission opens no dialog.
        if(data != null) {
            inviteGuest(data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewModel must already return a non-null instance here, so configureContent has to
        // have run during super.onCreate.
        getViewModel().onConsoleCreated();
    }

    @Override
    @StringRes
    protected int getConfirmEndPosButtonRes() {
        Logger.debug("VISIT", logTag, "getConfirmEndPosButtonMessage");
        return StringResourceIds.awsdk_console_end;
    }

    @Override
    @StringRes
    protected int getConfirmEndNegButtonRes() {
        Logger.debug("VISIT", logTag, "getConfirmEndPosButtonMessage");
        return StringResourceIds.awsdk_console_cancel;
    }

    @Override
    public int getPermissionsMessageRes() {
        Logger.debug("PERMISSIONS", logTag, "getPermissionsMessageResource");
        return StringResourceIds.awsdk_ending_visit_permissions_consumer;
    }

    /** {@inheritDoc} */
    @Override
    public void observeViewModel(){
        // super registers the shared subscriptions first, and the lines below add the ones
        // specific to video.
        super.observeViewModel();
        viewModel.getInviteGuestData().observe(this, this::onInviteGuestData);
        viewModel.getShowStatus().observe(this, this::onStatusRequested);
        viewModel.getInviteGuestResult().observe(this, this::onInviteGuestResponse);
        viewModel.getExtensionOfferData().observe(this, this::onExtensionOffered);
        viewModel.getTytoVisible().observe(this, this::onTytoVisibilityChanged);
        viewModel.getStackCommand().observe(this, this::onStackCommand);

        // Loading and network-error flags are forwarded only to a device fragment currently shown
        // in the content container. When no such fragment is there, they are dropped.
        viewModel.getLoadingVisible().observe(this, this::setFragmentLoading);
        viewModel.getNetworkError().observe(this, this::setFragmentEnabled);

        // Each back-stack change runs onResume on the device fragment that ends up on top, so it
        // refreshes when a pop reveals it. Each call to observeViewModel adds another listener.
        getSupportFragmentManager().addOnBackStackChangedListener(this::resumeFragment);
    }

    private void setFragmentLoading(Boolean newValue) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(fragment instanceof BaseDeviceFragment){
            ((BaseDeviceFragment)fragment).setLoadingVisible(newValue);
        }
    }

    private void setFragmentEnabled(Boolean newValue) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(fragment instanceof BaseDeviceFragment){
            ((BaseDeviceFragment)fragment).showNetworkError(newValue);
        }
    }

    /**
     * Resumes the current device fragment when the back stack changes.
     */
    private void resumeFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(fragment instanceof BaseDeviceFragment){
            // onResume is called directly instead of through the lifecycle, and fragments of other
            // types are skipped.
            fragment.onResume();
        }
    }

    /** {@inheritDoc} */
    @Override
    public VideoViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Show warning about the end of visit duration
     */
    public void showEndNearDialog() {
        Logger.debug("VISIT", logTag, "show end near");
        // The tag lookup keeps the warning from stacking. Its request code 550 reaches the default
        // branch of onDialogResult and is passed to the base handler.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("awsdkVisitNearEndFragment");
        if (dialog == null) {
            new ConfirmDialogBuilder(550)
                    .setMessage(getString(StringResourceIds.awsdk_console_the_end_is_near_message))
                    .setNeutralButtonText(getString(StringResourceIds.awsdk_console_the_end_is_near_neutral_button))
                    .setCancelable(false)
                    .build()
                    .show(getSupportFragmentManager(), "awsdkVisitNearEndFragment");
            // Recorded only when a new dialog was created.
            viewModel.setNearEndShown(true);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);

        // Back pops the fragment stack only when the top content fragment is a visible, tagged
        // device fragment that shows a toolbar, as the STATUS fragment is tagged. In every other
        // case the base class decides.
        if (fragment instanceof BaseDeviceFragment
                && fragment.getTag() != null
                && ((BaseDeviceFragment) fragment).showsToolbar() && fragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show toast about problem extending visit duration
     */
    public void showExtensionError() {
        Logger.debug("VISIT", logTag, "show extension error");
        Toast t = Toast.makeText(getApplicationContext(), StringResourceIds.awsdk_visit_error_confirmextend, Toast.LENGTH_LONG);
        t.show();
    }

    /**
     * Show dialog for IVR Error
     */
    public void showInitiateIvrError() {
        Logger.debug("VISIT", logTag, "show initiate IVR error");
        // Reuses request code 550, so its result goes through the default branch to the base
        // handler, as the end-near notice does. It is shown without a tag, so repeats are not
        // deduplicated.
        new ConfirmDialogBuilder(550)
                .setNeutralButtonText(getString(StringResourceIds.awsdk_video_error_ok))
                .setCancelable(false)
                .setMessage(getString(StringResourceIds.awsdk_call_back_error))
                .build()
                .show(getSupportFragmentManager(), null);
    }

    private void onInviteGuestResponse(Integer response) {
        // Response 0 shows the "sent" toast, 1 and 2 both show "not sent", and other values are
        // only logged.
        switch (response) {
            case 0:
                showToast(getString(StringResourceIds.awsdk_custom_toast_invites_sent));
                return;

            case 1:
            case 2:
                showToast(getString(StringResourceIds.awsdk_custom_toast_invites_not_sent));
                return;

            default:
                Logger.error("DEFAULT", logTag, "Unhandled invite guest response.");
        }
    }

    @Override
    protected void configureContent(@NonNull VideoConfig config) {
        // Binds the video layout and creates or reuses the VideoViewModel through a factory that
        // receives the config. The instance is kept across configuration recreates.
        VideoActivityBinding binding = DataBindingUtil.setContentView(this, SdkLayoutIds.awsdk_visit_console);
        VideoViewModel.VideoViewModelFactory factory = new VideoViewModel.VideoViewModelFactory(getApplication(), config);
        viewModel = ViewModelProviders.of(this, factory).get(VideoViewModel.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
    }

    private void onTytoVisibilityChanged(Boolean newValue){
        // Null is ignored. One flag drives visibility, enabled state and the drawer layout, so
        // true shows the view and also passes true as isLandscape to applyDrawerConstraints.
        if(newValue != null) {
            View tyto = findViewById(ViewIds.awsdk_tyto);
            tyto.setVisibility(newValue ? View.VISIBLE : View.GONE);
            tyto.setEnabled(newValue);
            applyDrawerConstraints(newValue);
        }
    }

    private void onStatusRequested(Boolean newValue){
        // Only true opens the status screen, and each true emission adds another instance of it.
        if(newValue != null && newValue)
            showStatusFragment();
    }

    private void showStatusFragment(){
        DeviceStatusFragment fragment = DeviceStatusFragment.newInstance();
        // Added over the whole content area with a back-stack entry named STATUS. CLEAR_BACK_STACK
        // pops that entry inclusively.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "STATUS")
                .addToBackStack("STATUS")
                .commit();
    }

    private void showToast(String statusMessage){
        LayoutInflater inflater = getLayoutInflater();
        View viewToShow = inflater.inflate(SdkLayoutIds.awsdk_custom_toast_layout,
                (ViewGroup) findViewById(ViewIds.toast_layout_root));
        ((TextView)viewToShow.findViewById(ViewIds.text)).setText(statusMessage);

        // Builds a custom-view toast centered vertically, stretched to full width and shown for
        // the short duration.
        Toast displayToast = new Toast(getBaseContext());
        displayToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
        displayToast.setDuration(Toast.LENGTH_SHORT);
        displayToast.setView(viewToShow);
        displayToast.show();
    }

    private void onExtensionOffered(Object newValue) {
        // The LiveData value is cast to an offer, and showExtensionOffered ignores null.
        showExtensionOffered((ExtensionOffer) newValue);
    }

    private void onStackCommand(String toStack){
        // CLEAR_BACK_STACK pops everything down to and including the STATUS entry, and
        // POP_BACK_STACK pops only the top entry. Any other non-null name pops back to that named
        // entry and leaves it on top (flag 0), and null does nothing. Pops run asynchronously,
        // after which the back-stack listener resumes the new top device fragment.
        if("CLEAR_BACK_STACK".equals(toStack)){
            getSupportFragmentManager().popBackStack("STATUS", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if("POP_BACK_STACK".equals(toStack)){
            getSupportFragmentManager().popBackStack();
        } else if(toStack != null) {
            getSupportFragmentManager().popBackStack(toStack, 0);
        }
    }

    public void applyDrawerConstraints(boolean isLandscape){
        ConstraintLayout drawerLayout = findViewById(ViewIds.awsdk_bottom_drawer_container);
        ConstraintSet set = new ConstraintSet();
        // Starts from the drawer's current constraints so that only the tyto view and the speaker
        // toggle are changed.
        set.clone(drawerLayout);
        set.clear(ViewIds.awsdk_tyto, ConstraintSet.START);
        set.clear(ViewIds.awsdk_tyto, ConstraintSet.TOP);
        // These connections equal the false branch below, and both branches clear and reconnect
        // the toggle, so the branch alone sets its final anchors.
        set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.START, ViewIds.awsdk_bottom_sheet_reload, ConstraintSet.END);
        set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.TOP, ViewIds.awsdk_bottom_sheet_invite_guest, ConstraintSet.TOP);

        // True puts the speaker toggle below the invite-guest control, aligned with its start
        // edge. False puts it after the reload control, top-aligned with invite-guest.
        if(isLandscape) {
            set.clear(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.START);
            set.clear(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.TOP);
            set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.START, ViewIds.awsdk_bottom_sheet_invite_guest, ConstraintSet.START);
            set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.TOP, ViewIds.awsdk_bottom_sheet_invite_guest, ConstraintSet.BOTTOM);
        } else {
            set.clear(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.START);
            set.clear(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.TOP);
            set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.START, ViewIds.awsdk_bottom_sheet_reload, ConstraintSet.END);
            set.connect(ViewIds.awsdk_button_toggle_speaker, ConstraintSet.TOP, ViewIds.awsdk_bottom_sheet_invite_guest, ConstraintSet.TOP);
        }

        set.applyTo(drawerLayout);
    }

    /**
     * Responds to a change of the reported visit action.
     *
     * @param newValue the reported visit action
     */
    @Override
    protected void onActionChanged(Integer newValue) {
        // Codes handled here: 4 shows the extension error toast, 5 the end-near notice, 6 the IVR
        // error, 7 the end confirmation with request 554, and 8 the guest-invite error toast.
        // Other codes, such as 3, go to the base class.
        switch (newValue) {
            case 4:
                showExtensionError();
                break;
            case 5:
                showEndNearDialog();
                break;
            case 6:
                showInitiateIvrError();
                break;
            case 7:
                showConfirmEndDialog(554);
                break;
            case 8:
                showToast(getString(StringResourceIds.awsdk_custom_toast_get_guest_invites_error));
                break;
            default:
                super.onActionChanged(newValue);
        }
    }

    @Override
    @StringRes
    protected int getConfirmEndMessageRes() {
        Logger.debug("VISIT", logTag, "getConfirmEndMessage");
        return StringResourceIds.awsdk_console_end_visit_message;
    }


    protected void inviteGuest(InviteGuestData data) {
        Logger.debug("VISIT", logTag, "inviteGuest");

        // The guest list is copied into a new ArrayList before it is handed to the dialog.
        DialogFragment dialog = InviteGuestDialogFragment.newInstance(isHighContrast(), data.getInviteInfo() , new ArrayList<>(data.getGuests()));
        FragmentManager fm = getSupportFragmentManager();

        // Any existing invite dialog is removed synchronously with commitNow before showNow, so
        // only one is attached under the class-name tag.
        Fragment prev = fm.findFragmentByTag(InviteGuestDialogFragment.CLASS_NAME);
        if (prev != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            ft.commitNow();
        }

        dialog.showNow(fm, InviteGuestDialogFragment.CLASS_NAME);
    }

    @Override
    public void onGuestsInvited(DialogFragment dialog, ArrayList<String> guests) {
        Logger.debug("VISIT", logTag, "onSendInviteClicked");
        viewModel.sendInvites(guests);
        dialog.dismiss();
    }

    protected void showExtensionOffered(ExtensionOffer offer) {
        Logger.debug("VISIT", logTag, "setExtensionOffered");
        // A null offer is ignored, and the tag check allows only one offer dialog at a time. The
        // cost is formatted with currencyFormat and filled into the message together with the
        // provider name and the minutes.
        if (offer != null) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("awsdkVisitExtensionFragment");

            if (dialog == null) {
                String providerName = offer.getProviderName();
                String extensionCost = currencyFormat.format(offer.getExtensionCost());
                int minutes = offer.getExtensionMinutes();
                new ConfirmDialogBuilder(555)
                        .setMessage(getString(StringResourceIds.awsdk_console_extension_message, providerName, extensionCost, minutes))
                        .setPositiveButtonText(getString(StringResourceIds.awsdk_console_extension_positive))
                        .setNegativeButtonText(getString(StringResourceIds.awsdk_console_extension_negative))
                        .setCancelable(false)
                        .build()
                        .show(getSupportFragmentManager(), "awsdkVisitExtensionFragment");
                // Recorded only when a new dialog was created.
                viewModel.setExtensionShown(true);
            }
        }
    }

    /**
     * Responds to the results of the confirm dialogs.
     *
     * @param requestCode   the request code the dialog was built with
     * @param resultCode    the result of the button the user clicked
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode) {
        boolean isConfirm;
        // For 554 and 555, only RESULT_OK counts as yes. 556 clears the STATUS stack only on
        // RESULT_OK, while 557 clears it only when the result equals
        // DialogInterface.BUTTON_NEGATIVE. Every other code, including 550, goes to the base
        // class.
        switch (requestCode) {
            case 554:
                isConfirm = resultCode == Activity.RESULT_OK;
                getViewModel().confirmEndVisit(isConfirm);
                break;
            case 555:
                isConfirm = Activity.RESULT_OK == resultCode;
                Logger.info("VISIT", logTag, "clicked " + (isConfirm ? "YES" : "NO") + " to confirm visit extension");
                getViewModel().confirmExtension(isConfirm);
                break;
            case 556:
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.sendStackCommand("CLEAR_BACK_STACK");
                }
                break;
            case 557:
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    viewModel.sendStackCommand("CLEAR_BACK_STACK");
                }
                break;
            default:
                super.onDialogResult(requestCode, resultCode);
        }
    }
}
