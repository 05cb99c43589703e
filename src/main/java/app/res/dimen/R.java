package app.res.dimen;

/**
 * Ids of the logger's bool resources (res/values/config.xml).
 */
public final class R {

    public static final int awsdk_enable_debug_logging = com.taldavo.sdk.R.bool.awsdk_enable_debug_logging;
}
