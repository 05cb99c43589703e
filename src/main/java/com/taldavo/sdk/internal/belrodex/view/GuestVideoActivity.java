/*
 * Starts and runs the video console for a guest. makeIntent packs the finish intent and a
 * GuestVideoConfig into the extras that the base activity reads in onCreate. configureContent
 * inflates the console layout, gets a BelroDexViewModel from a factory built with that config, and
 * binds the view model to the layout. The remaining overrides supply the guest's dialog strings.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.belrodex.config.GuestVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;

import app.res.dimen.LayoutIds;
import app.res.dimen.StringResourceIds;
import app.belrodex.binding.BelroDexBinding;

import com.taldavo.sdk.internal.ui.viewmodel.BelroDexViewModel;

/**
 * Video console activity for a guest joining a video visit.
 */
public class GuestVideoActivity extends AbstractBelroDexActivity<BelroDexViewModel> {

    private static final String TAG = GuestVideoActivity.class.getName();
    /**
     * Null until configureContent runs; the base calls getViewModel() only after that within
     * onCreate.
     */
    private BelroDexViewModel viewModel = null;

    /**
     * Generates the intent to start the guest video activity.
     *
     * @param context             the calling context
     * @param videoParticipant    class containing participant information
     * @param internalAWSDKImpl   the SDK instance
     * @param visitFinishedIntent the intent to launch when the visit is finished. If null, a result code will be returned instead.
     * @return an instance of the intent
     */
    public static Intent makeIntent(final Context context,
                                    final VideoParticipantImpl videoParticipant,
                                    final AWSDKImpl internalAWSDKImpl,
                                    final Intent visitFinishedIntent) {
        Logger.info("VISIT", TAG, "makeIntent");

        final Intent intent = new Intent(context, GuestVideoActivity.class);

        // When visitFinishedIntent is null, no extra is added, and the visit ends by returning a
        // result code to the caller.
        putVisitFinishedIntent(intent, visitFinishedIntent);

        // The base activity reads this config back under the same key in onCreate and calls init
        // on it.
        intent.putExtra("awsdkVideoVisitConfig", new GuestVideoConfig(internalAWSDKImpl, videoParticipant));

        return intent;
    }

    @Override
    @StringRes
    protected int getConfirmEndMessageRes() {
        Logger.info("VISIT", TAG, "getConfirmEndMessage");
        return StringResourceIds.awsdk_video_conference_leave_confirm;
    }

    @Override
    @StringRes
    protected int getConfirmEndPosButtonRes() {
        Logger.info("VISIT", TAG, "getConfirmEndPosButtonMessage");
        return StringResourceIds.awsdk_video_conference_leave;
    }

    @Override
    @StringRes
    protected int getConfirmEndNegButtonRes() {
        Logger.info("VISIT", TAG, "getConfirmEndNegButtonMessage");
        return StringResourceIds.awsdk_console_cancel;
    }

    @Override
    @StringRes
    public int getPermissionsMessageRes() {
        Logger.info("PERMISSIONS", TAG, "getPermissionsMessageResource");

        // The base uses this as a format string and fills in the name of the denied permission.
        return StringResourceIds.awsdk_ending_visit_permissions_guest;
    }

    @Override
    public BelroDexViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void configureContent(@NonNull VideoConfig config) {
        BelroDexBinding binding = DataBindingUtil.setContentView(this, LayoutIds.awsdk_visit_console);
        // ViewModelProviders returns the same view model for this activity across recreation, so
        // the factory and its config are used only when none exists yet.
        viewModel = ViewModelProviders.of(this,
                                          new BelroDexViewModel.BelroDexViewModelFactory(getApplication(), config))
                                      .get(BelroDexViewModel.class);
        binding.setViewModel(viewModel);
        // Setting the lifecycle owner lets the layout's bindings observe the view model's
        // LiveData.
        binding.setLifecycleOwner(this);
    }
}
