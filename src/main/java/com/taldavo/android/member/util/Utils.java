/*
 * Reads app metadata through the Context: the version name through PackageManager and the server
 * base URL through a string resource.
 */
package com.taldavo.android.member.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taldavo.android.member.R;

/**
 * App information read from the package and the app's resources.
 */
public class Utils {

	/**
	 * @return the version name of the app's package, or null if it has none
	 */
	public static String getDefaultAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return the base URL of the online care server, the string resource online_care_base_url
	 */
	public static String getOnlineCareBaseUrl(Context context) {
		return context.getString(R.string.online_care_base_url);
	}
}
