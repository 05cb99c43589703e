/*
 * Re-exports the SDK's R.integer ids for the matchmaker, visit cost and visit status polling
 * settings as constants in package app; each value is a resource id, not the interval or retry
 * count itself.
 */
package app;

import com.taldavo.sdk.R;

/**
 * Ids of the visit polling integer resources (res/values/config.xml).
 */
public final class IntegerRes {

    public static final int awsdk_matchmaker_poll_interval_ms = R.integer.awsdk_matchmaker_poll_interval_ms;
    public static final int awsdk_matchmaker_poll_retries = R.integer.awsdk_matchmaker_poll_retries;
    public static final int awsdk_visit_cost_poll_interval_ms = R.integer.awsdk_visit_cost_poll_interval_ms;
    public static final int awsdk_visit_cost_poll_retries = R.integer.awsdk_visit_cost_poll_retries;
    public static final int awsdk_visit_status_poll_interval_ms = R.integer.awsdk_visit_status_poll_interval_ms;
}
