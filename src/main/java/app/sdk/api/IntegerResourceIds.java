/*
 * Copies each generated R.integer id into a public static field of the same name, so code can
 * refer to the id through this class. A field holds the id, not the configured number; the number
 * comes from Resources.getInteger(id), which throws Resources.NotFoundException for an id it
 * cannot find.
 */
package app.sdk.api;

import com.taldavo.sdk.R;

/**
 * Ids of the SDK's integer resources (res/values/config.xml).
 */
public final class IntegerResourceIds {

    public static final int awsdk_default_logger_level = R.integer.awsdk_default_logger_level;
    public static final int awsdk_initialization_timeout_ms = R.integer.awsdk_initialization_timeout_ms;
    public static final int awsdk_okhttp_connect_timeout_ms = R.integer.awsdk_okhttp_connect_timeout_ms;
    public static final int awsdk_okhttp_read_timeout_ms = R.integer.awsdk_okhttp_read_timeout_ms;
    public static final int awsdk_provider_connect_timeout_ms = R.integer.awsdk_provider_connect_timeout_ms;
    public static final int awsdk_video_console_visit_text_max_lines = R.integer.awsdk_video_console_visit_text_max_lines;
    public static final int awsdk_visitor_connect_timeout_ms = R.integer.awsdk_visitor_connect_timeout_ms;
}
