/*
 * Runs the screen for a video visit: subclasses supply the view model, the layout and the dialog
 * strings, and this base drives the lifecycle, permissions and dialogs. onCreate reads the visit
 * config from the intent, applies its locale, and lets the subclass build the content. It then
 * wires the view model observers, the bottom sheet, the permission checker and the conference
 * view, in that order, because each of these calls getViewModel(). Actions and the finish event
 * from the view model come back through onActionChanged and finishVisit. Dialog button presses
 * come back through onDialogResult, keyed by the dialog id. The conference view is paused, resumed
 * and released along with the activity.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.console.dialog.confirm.ConfirmDialogBuilder;
import com.taldavo.sdk.internal.console.dialog.confirm.ConsoleDialogListener;
import com.taldavo.sdk.internal.media.PermissionChecker;
import com.taldavo.sdk.internal.ui.viewmodel.BaseVisitViewModel;
import com.taldavo.sdk.internal.util.AccessibilityUtils;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.res.dimen.ColorRes;
import app.res.dimen.DimenRes;
import app.res.dimen.DrawableRes;
import app.res.dimen.IdRes;
import app.res.dimen.StringResourceIds;

import java.util.Locale;

/**
 * Base class for consumer and guest video visits.
 *
 * @param <VM> The view model type for this visit console
 */
public abstract class AbstractBelroDexActivity<VM extends BaseVisitViewModel> extends AppCompatActivity
        implements ConsoleDialogListener {

    private static final String TAG = AbstractBelroDexActivity.class.getName();

    /**
     * Set in onCreate and nulled in onDestroy; every use outside onCreate checks it for null
     * first.
     */
    protected ConferenceView conferenceView;
    /**
     * Created in onCreate from the drawer view; each state change it reports is forwarded to the
     * view model.
     */
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * Created in onCreate. onResume, onRequestPermissionsResult and dialog 553 use it without a
     * null check, so they rely on onCreate having run.
     */
    private PermissionChecker permissionHandler;
    /**
     * Looked up at the end of onCreate; onResume checks it for null before use.
     */
    private FadeOutCoordinatorLayout fadeOutLayout;
    /**
     * Set to true only when the config asks for high contrast, and never cleared.
     */
    private boolean highContrast;

    /**
     * Must return a non-null view model once configureContent has run, because onCreate calls
     * observeViewModel immediately after it.
     */
    protected abstract VM getViewModel();

    /**
     * Called from onCreate after the locale is applied. It must set a content view that holds
     * every id this class looks up, and must leave getViewModel() usable.
     */
    protected abstract void configureContent(@NonNull VideoConfig config);

    @StringRes
    protected abstract int getConfirmEndMessageRes();

    @StringRes
    protected abstract int getConfirmEndPosButtonRes();

    @StringRes
    protected abstract int getConfirmEndNegButtonRes();

    /**
     * Used as a format string with one argument, the permission name, in
     * showPermissionDeniedDialog.
     */
    @StringRes
    protected abstract int getPermissionsMessageRes();

    /**
     * Stores the intent under the extras key that onCreate checks and finishVisit reads back. A
     * null leaves the intent untouched, so finishVisit falls back to returning a result code.
     */
    protected static void putVisitFinishedIntent(final Intent intent, @Nullable final Intent visitFinishedIntent) {
        if (visitFinishedIntent != null) {
            intent.putExtra("awsdkVisitFinishedIntent", visitFinishedIntent);
        }
    }

    // handles the results reported by the permission checker
    private void handlePermissionResult(Bundle data) {

        if (data == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, and status 0 falls to the default branch,
        // which only logs.
        int status = data.getInt("permission_status");
        int actionRes = data.getInt("permission_alert_string");

        switch (status) {
            // Status 100 is checked again against the checker; if the checker disagrees, nothing
            // is shown or logged.
            case 100:
                // all permissions granted
                if (permissionHandler.allPermissionsGranted()) {
                    onPermissionsGranted();
                }
                break;
            // 101 shows the denial dialog (id 552), which ends the visit; 102 shows the error
            // dialog (id 553), which checks permissions again. actionRes is formatted into the
            // message for 101 and is the whole message for 102.
            case 101:
                showPermissionDeniedDialog(actionRes);
                break;
            case 102:
                showErrorDialog(actionRes);
                break;
            default:
                Logger.error("VISIT", TAG, "Unknown permission status reported");
        }
    }

    private void onPermissionsGranted() {
        Logger.info("VISIT", TAG, "onPermissionsGranted");
        getViewModel().permissionsGranted();
    }

    private void reloadConference() {
        Logger.info("VISIT", TAG, "reloadConference");
        if (conferenceView != null) {
            conferenceView.reload();
        }
    }

    private void applyHighContrastStyle() {
        // Every id touched here must exist in the content view, or findViewById returns null and
        // the call throws.
        findViewById(IdRes.awsdk_visit_console_conference_label_gradient).setVisibility(View.GONE);
        findViewById(IdRes.awsdk_visit_console_conference_label_layout).setBackgroundResource(
                DrawableRes.awsdk_bg_visit_console_label);

        final int buttonColor = ContextCompat.getColor(this, ColorRes.awsdk_visit_high_contrast_button_end);
        ((AppCompatButton) findViewById(IdRes.awsdk_button_end)).setBackgroundTintList(ColorStateList.valueOf(buttonColor));

        findViewById(IdRes.awsdk_bottom_sheet_invite_guest).setBackgroundResource(
                DrawableRes.awsdk_high_contrast_invite_guest);

        findViewById(IdRes.awsdk_bottom_sheet_reload).setBackgroundResource(DrawableRes.awsdk_high_contrast_reload);

        findViewById(IdRes.awsdk_button_switch_camera).setBackgroundResource(
                DrawableRes.awsdk_high_contrast_switch_camera);

        findViewById(IdRes.awsdk_button_toggle_camera).setBackgroundResource(DrawableRes.awsdk_high_contrast_camera);

        findViewById(IdRes.awsdk_button_toggle_mic).setBackgroundResource(DrawableRes.awsdk_high_contrast_mic);

        findViewById(IdRes.awsdk_button_toggle_speaker).setBackgroundResource(DrawableRes.awsdk_high_contrast_speaker);

        final int connectingButtonColor = ContextCompat.getColor(this,
                                                                 ColorRes.awsdk_video_visit_high_contrast_connecting_button);

        findViewById(IdRes.awsdk_button_refresh_video).setBackgroundTintList(
                ColorStateList.valueOf(connectingButtonColor));

        findViewById(IdRes.awsdk_button_call_back).setBackgroundTintList(ColorStateList.valueOf(connectingButtonColor));
    }

    private void initPermissionHandler() {

        // Results are observed with this activity as the lifecycle owner and are delivered to
        // handlePermissionResult.
        permissionHandler = new PermissionChecker();

        permissionHandler.observeResults(this,
                                         this::handlePermissionResult);
    }

    private void flipCamera() {
        Logger.info("VISIT", TAG, "flipCamera");
        if (conferenceView != null) {
            conferenceView.flipCamera();
        }
    }

    /**
     * Id 553 makes the OK press arrive at onDialogResult case 553, which runs the permission check
     * again.
     */
    void showErrorDialog(@StringRes final int resourceId) {

        final String msg = getString(resourceId).trim();

        final DialogFragment dialogFragment = new ConfirmDialogBuilder(553).setMessage(
                msg)
                                                                           .setPositiveButtonText(
                                                                                   getString(
                                                                                           StringResourceIds.awsdk_video_error_ok))
                                                                           .build();

        dialogFragment.show(getSupportFragmentManager(), null);
    }

    public boolean isHighContrast() {
        return highContrast;
    }

    @CallSuper
    protected void observeViewModel() {

        // Both observers are tied to this activity's lifecycle; an override must call super to
        // keep them.
        getViewModel().getActionChanges()
                      .observe(this, this::onActionChanged);
        getViewModel().getVisitFinished()
                      .observe(this, this::finishVisit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the end margin from resources again, so a dimension that differs between
        // configurations applies to the existing button.
        final Button button = findViewById(IdRes.awsdk_button_end);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        params.setMarginEnd(getResources().getDimensionPixelSize(DimenRes.awsdk_visit_button_bar_margin_end));
        button.setLayoutParams(button.getLayoutParams());
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("VISIT", TAG, "onCreate");

        setTitle(StringResourceIds.awsdk_console_title);

        // A finish intent and a caller waiting for a result cannot both be present, because
        // finishVisit starts the intent and then never sets a result code.
        if (getCallingActivity() != null &&
            getIntent().getExtras() != null && getIntent().getExtras().containsKey("awsdkVisitFinishedIntent")) {
            throw new IllegalArgumentException(
                    "video console cannot be called for result and also contain VISIT_FINISHED_INTENT");
        }

        // The config extra must be present; it is initialised with the application context before
        // any of it is read.
        VideoConfig config = getIntent().getParcelableExtra("awsdkVideoVisitConfig");
        config.init(getApplicationContext());

        // Applied before configureContent so that the inflated layout and the strings resolve in
        // the preferred locale.
        applyLocale(config.getPreferredLocale());

        configureContent(config);

        // Runs after configureContent because the observers need getViewModel() to be non-null.
        observeViewModel();

        resumeVisitIfNeeded(savedInstanceState);

        // init sheet state
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(IdRes.awsdk_video_console_drawer));

        // forward sheet state changes to the view model
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // newState is one of the BottomSheetBehavior state constants, passed on unchanged.
                getViewModel().setBottomSheetState(newState);
            }

            // ignored
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        initPermissionHandler();

        conferenceView = findViewById(IdRes.awsdk_visit_console_video_frame);
        // The conference view gets the same config, and its remote log messages are routed through
        // the view model.
        conferenceView.setConfig(config);
        conferenceView.setRemoteLogger(new RemoteLogger() {
            @Override
            public void log(String message) {
                getViewModel().logRemote(message);
            }
        });

        if (config.isHighContrast()) {
            highContrast = true;
            applyHighContrastStyle();
        }

        fadeOutLayout = findViewById(IdRes.awsdk_consumer_video_console);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Released once and then nulled, so the pause and resume handlers skip it from then on.
        if (conferenceView != null) {
            conferenceView.release();
            conferenceView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.info("VISIT", TAG, "onPause");

        if (conferenceView != null) {
            Logger.info("VISIT", TAG, "pausing conference view");
            conferenceView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        Logger.info("PERMISSIONS", TAG, "onRequestPermissionsResult");

        // Only request code 10 goes to the permission checker; every other code goes to the
        // framework.
        if (10 == requestCode) {
            permissionHandler.onRequestResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info("VISIT", TAG, "onResume");

        // re-check and handle permissions
        permissionHandler.checkPermissions(this);

        // inform model that we are back
        getViewModel().setInBackground(false);

        // The conference view is resumed after the permission check and after the view model is
        // told the screen is in the foreground.
        if (conferenceView != null) {
            Logger.info("VISIT", TAG, "resuming conference view");
            conferenceView.resume();
        }

        // With a screen reader on, applyFade refuses to fade out, so this restores controls that
        // may already be faded.
        if (fadeOutLayout != null && AccessibilityUtils.isScreenReaderEnabled(this)) {
            fadeOutLayout.applyFade(false);
        }
    }

    @Override
    public void onBackPressed() {
        // back presses are ignored
    }

    @Override
    public void onTrimMemory(int level) {
        // the UI is no longer visible
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // Other trim levels leave the flag alone; onResume sets it back to false.
            getViewModel().setInBackground(true);
        }
    }

    // respond to action messages from the view model, which call into the conference view
    // or ask the user to confirm ending the visit
    protected void onActionChanged(Integer action) {
        // 1 flips the camera and 2 reloads the conference. 3 opens the confirm-end dialog with id
        // 551, whose answer onDialogResult passes to confirmEnd.
        switch (action) {
            case 1:
                flipCamera();
                break;
            case 2:
                reloadConference();
                break;
            case 3:
                showConfirmEndDialog(551);
                break;
            default:
                Logger.error("VISIT", TAG, "Unknown action change reported");
        }
    }

    /**
     * The isFinishing guard makes repeated finish events do nothing once finish() has run. A
     * finish intent takes priority; otherwise a result is set only when a caller is waiting. In
     * every case the activity finishes.
     */
    private void finishVisit(@NonNull Bundle extras) {

        Logger.debug("VISIT", TAG, "visitFinished");

        if (!isFinishing()) {

            Logger.debug("VISIT", TAG, "start visitFinished");

            Intent visitFinishedIntent = getIntent().getExtras().getParcelable("awsdkVisitFinishedIntent");

            if (visitFinishedIntent != null) {

                Logger.info("VISIT",
                            TAG,
                            "Found a 'visit finished intent' - adding extras and starting it");

                visitFinishedIntent.putExtra("awsdkVisitFinishedExtras", extras);
                startActivity(visitFinishedIntent);
            } else if (getCallingActivity() != null) {

                Logger.info("VISIT",
                            TAG,
                            "No 'visit finished intent' found. Returning result code.");

                Intent resultIntent = new Intent();
                resultIntent.putExtra("awsdkVisitFinishedExtras", extras);
                // The result code comes from the extras and is 0 when the key is absent.
                setResult(extras.getInt("awsdkVisitResultCode"), resultIntent);
            }

            finish();

            Logger.debug("VISIT", TAG, "end visitFinished");
        }
    }

    // handles the results of the dialogs shown by this activity
    @Override
    public void onDialogResult(int id, int result) {

        // The ids match those given to ConfirmDialogBuilder: 551 confirm end, 552 permissions
        // denied, 553 error OK. Id 550 is ignored.
        switch (id) {
            case 550:
                // nothing to do
                break;

            case 551:
                // sdk user confirm end choice
                boolean confirmed = (result == DialogInterface.BUTTON_POSITIVE);
                getViewModel().confirmEnd(confirmed);
                break;

            case 552:
                // permissions were denied - end the visit
                Logger.debug("VISIT", TAG, "clicked deny permissions - ending");
                getViewModel().denyPermissions();
                break;

            case 553:
                // ask for the permissions again
                Logger.debug("PERMISSIONS", TAG, "Ask Permission");
                permissionHandler.checkPermissions(this);
                break;

            default:
                Logger.error("DEFAULT", TAG, "Unhandled dialog result.");
        }
    }

    // shows the permissions denied dialog; confirming it ends the visit
    void showPermissionDeniedDialog(@StringRes final int permStringId) {

        String permissionMessage = getString(getPermissionsMessageRes());
        String permission = getString(permStringId);

        // For example, a permission message of "Needs %s" and a permission name of "Camera" give
        // "Needs Camera". The dialog cannot be cancelled, so its only button ends the visit.
        String msg = String.format(permissionMessage, permission).trim();

        final DialogFragment dialogFragment = new ConfirmDialogBuilder(
                552)
                .setPositiveButtonText(getString(StringResourceIds.awsdk_permissions_denied_button))
                .setCancelable(false)
                .setMessage(msg)
                .build();

        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * requestCode becomes the dialog id that onDialogResult receives; onActionChanged passes 551.
     */
    protected void showConfirmEndDialog(int requestCode) {
        Logger.info("VISIT", TAG, "confirmEnd");

        final DialogFragment dialogFragment = new ConfirmDialogBuilder(requestCode).
                                                                                    setMessage(getString(getConfirmEndMessageRes()))
                                                                                   .setPositiveButtonText(
                                                                                           getString(
                                                                                                   getConfirmEndPosButtonRes()))
                                                                                   .setNegativeButtonText(
                                                                                           getString(
                                                                                                   getConfirmEndNegButtonRes()))
                                                                                   .setCancelable(false)
                                                                                   .build();

        dialogFragment.show(getSupportFragmentManager(), null);
    }

    // when this was launched from a resumed visit notification, tell the view model
    private void resumeVisitIfNeeded(Bundle savedInstanceState) {

        Bundle args = getIntent().getExtras();
        // Missing extras or a missing flag count as false.
        boolean isResumedFromTap = args != null && args.getBoolean("extraVisitResumedNotification");

        // visit resume can be triggered from either a notification or a saved bundle
        if (savedInstanceState != null || isResumedFromTap) {
            getViewModel().resumeVisit();
        }
    }

    private void applyLocale(Locale at) {
        // at must not be null. The resources' configuration is updated in place, so later string
        // lookups on this activity use it.
        Logger.info("DEFAULT", TAG, "Locale found. Attaching " + at.getDisplayName() + " to res config.");
        Configuration config = getResources().getConfiguration();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        config.setLocale(at);
        getResources().updateConfiguration(config, metrics);
    }
}
