/*
 * Re-exports one layout id; SdkLayoutIds exposes the same R.layout value under the same name.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Layouts of the visit screens. Each field is the R value of the resource it names.
 */
public final class LayoutIds {
    public static final int awsdk_visit_console = R.layout.awsdk_visit_console;
}
