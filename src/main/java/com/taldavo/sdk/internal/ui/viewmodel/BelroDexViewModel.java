/*
 * Runs a guest's console by polling the guest's video participant on the main thread's handler.
 * onConferenceStarted starts the loop. Each answer is handed to onPolled, which ends the visit on
 * "Ended" or "Cancelled" and otherwise passes the read result and a "Started" check to
 * onVisitState before scheduling the next poll. Stopping clears the polling flag and the pending
 * runnable. Ending the visit makes no server call.
 */
package com.taldavo.sdk.internal.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.belrodex.config.GuestVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;

import app.IntegerRes;
import io.reactivex.schedulers.Schedulers;

/**
 * A guest's video console: the guest's video participant is polled (anonymously, as the guest
 * joined) while the visit runs; "Started" means the provider is in the conference, "Ended" or
 * "Cancelled" ends the console. Leaving needs no call.
 */
public class BelroDexViewModel extends BaseVisitViewModel {

    /**
     * The main looper makes onPolled run on the main thread, where LiveData.setValue may be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and drop the pending poll.
     */
    private final Runnable poll = this::poll;
    private final ApiClientFactory clientFactory;
    private final VideoParticipantImpl participant;
    private final int pollIntervalMs;
    /**
     * Drops answers that arrive after onConferenceStopped, since the request under way is not
     * cancelled.
     */
    private boolean polling;

    public BelroDexViewModel(@NonNull Application application, @NonNull VideoConfig config) {
        super(application, config);
        // The config must be a GuestVideoConfig, or this cast throws.
        participant = ((GuestVideoConfig) config).getVideoParticipant();
        clientFactory = new ApiClientFactory(config.getSdk());
        // The delay between one answer and the next request, read from resources.
        pollIntervalMs = application.getResources().getInteger(IntegerRes.awsdk_visit_status_poll_interval_ms);
    }

    @Override
    protected void onConferenceStarted() {
        polling = true;
        handler.post(poll);
    }

    @Override
    protected void onConferenceStopped() {
        polling = false;
        handler.removeCallbacks(poll);
    }

    @Override
    protected void endVisit() {
        // No server call: a guest just leaves, with no end reason.
        finishVisit(Activity.RESULT_OK, null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs after the base class has stopped polling, so no new request uses the released
        // factory.
        clientFactory.release();
    }

    private void poll() {
        final AWSDKImpl sdk = config.getSdk();
        final String url = participant.getHref();
        // The call is built from the participant's own link, sent anonymously on the io scheduler.
        // Both a result and an error go back to the main thread, and an error counts as an
        // unreadable look.
        clientFactory.createApi(url, VisitAPI.class)
                .getVideoParticipant(sdk.getAnonymousAuth(), new APIUtil().getEndpoint(url))
                .subscribeOn(Schedulers.io())
                .subscribe(p -> handler.post(() -> onPolled(p.getData())), e -> handler.post(() -> onPolled(null)));
    }

    private void onPolled(@Nullable VideoParticipantImpl fresh) {
        if (!polling) {
            return;
        }
        String status = fresh != null ? fresh.getStatus() : null;
        // Either status ends the console and is passed on as the end reason.
        if ("Ended".equals(status) || "Cancelled".equals(status)) {
            finishVisit(Activity.RESULT_OK, status);
            return;
        }
        // A null answer means the visit could not be read. The provider counts as present only
        // when the status is "Started".
        onVisitState(fresh != null, "Started".equals(status));
        // The next poll is scheduled only after an answer arrives, so requests never overlap.
        handler.postDelayed(poll, pollIntervalMs);
    }

    public static class BelroDexViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final VideoConfig config;

        public BelroDexViewModelFactory(@NonNull Application application, @NonNull VideoConfig config) {
            this.application = application;
            this.config = config;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a BelroDexViewModel.
            return (T) new BelroDexViewModel(application, config);
        }
    }
}
