/*
 * Starts and cancels up to four delayed timeouts, each driven by an ObservableBoolean that the
 * listener supplies. When a flag turns true, a task is posted to the Handler with that type's
 * configured delay, and when it turns false the task is removed. A task that runs calls the
 * matching listener method. Delays come from integer resources read once in the constructor, and
 * observation only begins in setListener, so nothing fires before a listener is set. The type
 * constants double as indexes into TYPE_NAMES, timeoutsMs and tasks, so those arrays must stay in
 * the same order.
 */
package com.taldavo.sdk.internal.media;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.res.dimen.IntegerResourceIds;
import com.taldavo.sdk.internal.util.Logger;

public class TimeoutManager {

    private static final String TAG = TimeoutManager.class.getName();

    /**
     * Type ids run from 0 to 3, so each id is also the index of its delay, its log name and its
     * pending task.
     */
    private static final int BACKGROUNDING_TIMEOUT = 0;
    private static final int USER_CONFERENCE_TIMEOUT = 1;
    private static final int PROVIDER_CONFERENCE_TIMEOUT = 2;
    private static final int NETWORK_CONNECTION_TIMEOUT = 3;

    private static final int[] TYPE_IDS = {
            BACKGROUNDING_TIMEOUT, USER_CONFERENCE_TIMEOUT, PROVIDER_CONFERENCE_TIMEOUT,
            NETWORK_CONNECTION_TIMEOUT
    };

    private static final String[] TYPE_NAMES = {
            "application backgrounding", "user conference", "provider conference",
            "network connection"
    };

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this manager, and timeouts run on that thread.
     */
    private Handler handler = new Handler();
    private long[] timeoutsMs;

    /**
     * Pending task for each type, or null when none is scheduled; startTimeout checks it so that
     * it never posts twice.
     */
    private TimeoutTask[] tasks;

    private TimeoutListener listener;

    public TimeoutManager(Context context, boolean isConsumer) {
        Resources resources = context.getResources();

        long backgroundingTimeoutMs;

        // Only the backgrounding delay depends on the consumer or guest choice; the other three
        // delays are shared.
        if (isConsumer) {
            backgroundingTimeoutMs = resources.getInteger(IntegerResourceIds.awsdk_consumer_video_console_timeout_ms);
        } else {
            backgroundingTimeoutMs = resources.getInteger(IntegerResourceIds.awsdk_guest_video_console_timeout_ms);
        }

        timeoutsMs = new long[]{backgroundingTimeoutMs,
                resources.getInteger(IntegerResourceIds.awsdk_visitor_connect_timeout_ms),
                resources.getInteger(IntegerResourceIds.awsdk_provider_connect_timeout_ms),
                resources.getInteger(IntegerResourceIds.awsdk_video_console_network_connection_timeout_ms)};

        tasks = new TimeoutTask[4];
    }

    public void cancelAll() {
        // cancelTimeout also logs and clears the task slot for each type, whether or not a task
        // was pending.
        for (int i = 0; i < TYPE_IDS.length; i += 1) {
            cancelTimeout(TYPE_IDS[i]);
        }
    }

    /**
     * Pairs flag i with type i, so the array must list flags in TYPE_IDS order, as setListener
     * does. A type whose delay is zero or negative gets no callback and only an error log, so
     * changes to its flag are ignored.
     */
    private void observeTypes(ObservableBoolean[] observedFlags) {
        for (int i = 0; i < observedFlags.length; i += 1) {
            final int timeoutType = TYPE_IDS[i];

            if (timeoutsMs[i] > 0) {
                observedFlags[i].addOnPropertyChangedCallback(
                        new Observable.OnPropertyChangedCallback() {
                            @Override
                            public void onPropertyChanged(Observable sender, int propertyId) {
                                // The flag is read when it changes: true starts the countdown and
                                // false cancels it.
                                boolean value = ((ObservableBoolean) sender).get();

                                if (value) {
                                    startTimeout(timeoutType);
                                } else {
                                    cancelTimeout(timeoutType);
                                }
                            }
                        });
            } else {
                Logger.error("VISIT", TAG, "\"" + TYPE_NAMES[i] + "\" timeout type will not be " +
                        "handled");
            }
        }
    }

    private void startTimeout(int timeoutType) {
        Logger.debug("VISIT", TAG, "start timeout for " + TYPE_NAMES[timeoutType]);

        // A repeated true while a task is recorded does not restart the countdown, so the first
        // delay stands.
        if (tasks[timeoutType] == null) {
            tasks[timeoutType] = new TimeoutTask(timeoutType);
            handler.postDelayed(tasks[timeoutType], timeoutsMs[timeoutType]);
        }
    }

    private void cancelTimeout(int timeoutType) {
        Logger.debug("VISIT", TAG, "cancel timeout for " + TYPE_NAMES[timeoutType]);

        // Removing the callback before clearing the slot keeps a cancelled task from firing later.
        handler.removeCallbacks(tasks[timeoutType]);
        tasks[timeoutType] = null;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Each call registers a new callback on every flag that has a positive delay.
     */
    public void setListener(TimeoutListener listener) {
        this.listener = listener;

        observeTypes(new ObservableBoolean[]{
                listener.backgroundingFlag(), listener.userConferenceFlag(),
                listener.providerConferenceFlag(), listener.networkConnectionFlag()
        });
    }

    public  interface TimeoutListener {
        ObservableBoolean backgroundingFlag();

        ObservableBoolean userConferenceFlag();

        ObservableBoolean providerConferenceFlag();

        ObservableBoolean networkConnectionFlag();

        void onBackgroundingTimeout();

        void onUserConferenceTimeout();

        void onProviderConferenceTimeout();

        void onNetworkConnectionTimeout();
    }

    private final class TimeoutTask implements Runnable {

        int timeoutType;

        private TimeoutTask(int timeoutType) {
            this.timeoutType = timeoutType;
        }

        /**
         * startTimeout only ever passes the four known ids, so the default branch only logs.
         */
        private void dispatchTimeout(int timeoutType) {
            switch (timeoutType) {
                case BACKGROUNDING_TIMEOUT:
                    listener.onBackgroundingTimeout();
                    break;

                case USER_CONFERENCE_TIMEOUT:
                    listener.onUserConferenceTimeout();
                    break;

                case PROVIDER_CONFERENCE_TIMEOUT:
                    listener.onProviderConferenceTimeout();
                    break;

                case NETWORK_CONNECTION_TIMEOUT:
                    listener.onNetworkConnectionTimeout();
                    break;

                default:
                    Logger.error("VISIT", TimeoutManager.getTag(), "unknown timeout type - " +
                            timeoutType);
                    break;
            }
        }

        @Override
        public void run() {
            dispatchTimeout(timeoutType);
        }
    }
}
