/*
 * Copies the two polling R.integer ids; each field is an id, and Resources.getInteger turns it
 * into the configured number.
 */
package app.sdk.core;

import com.taldavo.sdk.R;

/**
 * Ids of the eligibility polling integer resources (res/values/config.xml).
 */
public final class Integers {

    public static final int awsdk_eligibility_check_poll_interval_ms = R.integer.awsdk_eligibility_check_poll_interval_ms;
    public static final int awsdk_eligibility_check_poll_retries = R.integer.awsdk_eligibility_check_poll_retries;
}
