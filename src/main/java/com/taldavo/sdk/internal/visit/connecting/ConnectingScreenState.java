/*
 * Drives the connecting screen by publishing ConnectingScreenModel values to LiveData observers.
 * Each show method builds a fresh model for one screen state. The set methods change one field of
 * the current model, or of a hidden default model when none has been set yet.
 * scheduleConnectingStates runs a timed series of four states through RxJava on the main thread,
 * and hide or a new schedule cancels whatever part of that series is still pending. Show methods
 * called directly do not cancel the series, so a later scheduled step can overwrite them.
 */
package com.taldavo.sdk.internal.visit.connecting;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

import app.res.dimen.AnimationResourceIds;
import app.res.dimen.DrawableResourceIds;
import app.res.dimen.StringResourceIds;
import com.taldavo.sdk.internal.visit.model.ConnectingScreenModel;
import com.taldavo.sdk.internal.util.Logger;

/**
 * ConnectingScreenState has the convenience methods for changing the state of the connecting screen.
 */
public class ConnectingScreenState extends MutableLiveData<ConnectingScreenModel> {

    private static final String TAG = ConnectingScreenState.class.getName();

    /**
     * Holds the delayed steps of the current schedule; clear disposes them so they never publish.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @SuppressWarnings("WeakerAccess")
    public ConnectingScreenState() {
        super();
    }

    /**
     * visible only matters when nothing has been published yet; an existing model is returned
     * unchanged.
     */
    private ConnectingScreenModel valueOrDefault(final boolean visible) {
        ConnectingScreenModel model = getValue();
        return model == null ? new ConnectingScreenModel.Builder(visible).build() : model;
    }

    public void setCancelVisible(boolean value) {
        // The model is changed in place and then set again, which is what notifies observers; they
        // receive the same instance as before.
        final ConnectingScreenModel model = valueOrDefault(false);
        model.setCancelVisible(value);
        super.setValue(model);
    }

    /**
     * Sets the "End Visit" button to visible or invisible
     *
     * @param value - true -> 'End Visit' button is visible
     */
    public void setEndVisitVisible(boolean value) {
        final ConnectingScreenModel model = valueOrDefault(false);
        model.setEndVisitVisible(value);
        super.setValue(model);
    }

    public void setAnimated(boolean value) {
        final ConnectingScreenModel model = valueOrDefault(false);
        model.setAnimated(value);
        super.setValue(model);
    }

    //region model value modifiers
    public void hide() {
        Logger.debug(TAG, "Connecting Screen - Hide.");
        // Dropping pending steps first stops a scheduled state from showing the screen again after
        // it has been hidden.
        disposables.clear();
        setValue(new ConnectingScreenModel.Builder(false).build());
    }

    public void scheduleConnectingStates(final String visitId,
         ObservableBoolean isProviderConnected, final boolean isError) {
        // Clearing first means only the newest schedule runs, so two calls never interleave their
        // steps.
        disposables.clear();
        Action[] seq = new Action[]{this::showSetup, this::showEstablishConnection,
                () -> delayedProviderConnecting(visitId),
                () -> delayedReconnectResult(visitId, isProviderConnected, isError)};
        // The delay grows by 10 for each action: showSetup runs at 0 seconds,
        // showEstablishConnection at 10, provider connecting at 20 and the reconnect result at 30.
        int i = 0;
        for (Action action : seq) {
            // observeOn moves each step to the main thread, where LiveData setValue must be
            // called.
            disposables.add(Completable.complete()
                    .delay(i, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(action));
            // Each state follows the previous one after 10 seconds.
            i += 10;
        }
    }

    private void delayedProviderConnecting(String visitId) throws Exception {
        showProviderConnecting(visitId);
    }

    /**
     * The flag object is passed rather than its value, so the choice made 30 seconds later uses
     * the provider state at that moment.
     */
    private void delayedReconnectResult(String visitId, ObservableBoolean isProviderConnected,
                                        boolean isError) throws Exception {
        showReconnectResult(visitId, isProviderConnected, isError);
    }

    private void showSetup() {
        Logger.debug(TAG, "Connecting Screen - Show Setup.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_setting_up_video)
                .build());
    }

    private void showEstablishConnection() {
        Logger.debug(TAG, "Connecting Screen - Show Establish Connection.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_establish_connection)
                .subtitle(StringResourceIds.awsdk_visit_provider_may_call)
                .icon(DrawableResourceIds.aw_ic_connect)
                .animation(AnimationResourceIds.awsdk_video_visit_connecting_animation_2_deprecated)
                .build());
    }

    /**
     * textArgument carries the visit id into the title string.
     */
    private void showProviderConnecting(String visitId) {
        Logger.debug(TAG, "Connecting Screen - Show Provider Connecting.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_provider_connecting)
                .subtitle(StringResourceIds.awsdk_visit_provider_may_call)
                .textArgument(visitId)
                .icon(DrawableResourceIds.aw_ic_join)
                .animation(AnimationResourceIds.awsdk_video_visit_connecting_animation_3_deprecated)
                .build());
    }

    /**
     * Offers cancel-visit text and is cancelable, whereas showConsumerStillDropped offers ending
     * the visit and is not marked cancelable.
     */
    public void showUnableToConnect() {
        Logger.debug(TAG, "Connecting Screen - Show Unable To Connect.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_loading_member)
                .subtitle(StringResourceIds.awsdk_video_reconnecting_cancel)
                .errorState(true)
                .actionsEnabled(true)
                .buttonText(StringResourceIds.awsdk_video_error_cancel_visit)
                .cancelable(true)
                .build());
    }

    public void showEnding() {
        Logger.debug(TAG, "Connecting Screen - Show Ending.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_connecting)
                .subtitle(StringResourceIds.awsdk_visit_wrapping_up)
                .build());
    }

    public void showConsumerDropped() {
        Logger.debug(TAG, "Connecting Screen - Show Consumer Dropped.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_disconnected_member)
                .subtitle(StringResourceIds.awsdk_refresh_trying_to_reconnect)
                .build());
    }

    public void showConsumerStillDropped() {
        Logger.debug(TAG, "Connecting Screen - Show Consumer Still Dropped.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_trouble_reconnecting)
                .subtitle(StringResourceIds.awsdk_visit_can_end_visit)
                .errorState(true)
                .actionsEnabled(true)
                .buttonText(StringResourceIds.awsdk_video_error_end_visit)
                .build());
    }

    /**
     * Same model as showConsumerStillDropped, with both IVR switches also turned on.
     */
    public void showConsumerDroppedWithIvr() {
        Logger.debug(TAG, "Connecting Screen - Show Consumer Still Dropped with IVR.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_visit_trouble_reconnecting)
                .subtitle(StringResourceIds.awsdk_visit_can_end_visit)
                .errorState(true)
                .actionsEnabled(true)
                .ivrEnabled(true)
                .ivrCallEnabled(true)
                .buttonText(StringResourceIds.awsdk_video_error_end_visit)
                .build());
    }

    /**
     * If the provider is connected and isError is true, the result is showConsumerStillDropped; if
     * it is connected without an error, the result is showUnableToConnect. If the provider is not
     * connected, showNoProvider is shown whatever isError is.
     */
    private void showReconnectResult(String visitId, ObservableBoolean isProviderConnected,
                                     boolean isError) {
        if (isProviderConnected.get()) {
            if (isError) {
                showConsumerStillDropped();
            } else {
                showUnableToConnect();
            }
        } else {
            showNoProvider(visitId);
        }
    }

    public void showNoProvider(String visitId) {
        Logger.debug(TAG, "Connecting Screen - Show No Provider.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_video_provider_connect_failed_info)
                .textArgument(visitId)
                .subtitle(StringResourceIds.awsdk_video_error_wait_or_cancel)
                .buttonText(StringResourceIds.awsdk_video_error_cancel_visit)
                .cancelable(true)
                .build());
    }

    public void showReconnecting(String visitId) {
        Logger.debug(TAG, "Connecting Screen - Show Reconnecting.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_video_provider_reconnect_short)
                .textArgument(visitId)
                .subtitle(StringResourceIds.awsdk_video_provider_reconnect_subtext)
                .build());
    }

    public void showProviderDropped(String visitId) {
        Logger.debug(TAG, "Connecting Screen - Show Provider Dropped.");
        setValue(new ConnectingScreenModel
                .Builder(true)
                .title(StringResourceIds.awsdk_video_provider_reconnect_failed_info)
                .textArgument(visitId)
                .subtitle(StringResourceIds.awsdk_video_error_wait_or_end)
                .buttonText(StringResourceIds.awsdk_video_error_end_visit)
                .build());
    }
    //endregion
}
