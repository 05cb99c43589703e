/*
 * Re-exports five integer resource ids from the SDK's generated R class.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Ids of the video console's integer resources (res/values/config.xml).
 */
public final class IntegerResourceIds {

    /**
     * Each field is only the id. The stored number is read with Resources.getInteger(id) and can
     * differ per resource configuration.
     */
    public static final int awsdk_consumer_video_console_timeout_ms = R.integer.awsdk_consumer_video_console_timeout_ms;
    public static final int awsdk_guest_video_console_timeout_ms = R.integer.awsdk_guest_video_console_timeout_ms;
    public static final int awsdk_provider_connect_timeout_ms = R.integer.awsdk_provider_connect_timeout_ms;
    public static final int awsdk_video_console_network_connection_timeout_ms = R.integer.awsdk_video_console_network_connection_timeout_ms;
    public static final int awsdk_visitor_connect_timeout_ms = R.integer.awsdk_visitor_connect_timeout_ms;
}
