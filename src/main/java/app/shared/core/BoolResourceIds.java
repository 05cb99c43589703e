/*
 * Copies one R.bool id; the flag itself is read with Resources.getBoolean(id).
 */
package app.shared.core;

import com.taldavo.sdk.R;

/**
 * Ids of the bool resources read by the HTTP plumbing (res/values/config.xml).
 */
public final class BoolResourceIds {

    public static final int awsdk_internal_build = R.bool.awsdk_internal_build;
}
