package com.taldavo.android.member.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.taldavo.android.member.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Static mirrors of android.util.Log that also send a Crashlytics breadcrumb, except when running
 * under Robolectric.
 */
public class LogUtil {

	/**
	 * Sends a select_content event whose item id is the priority letter and tag, for example
	 * "E/ImageUtils". Logcat is written whether or not the event is sent.
	 */
	private static void analyticsLog(Context context, int priority, String tag, String msg) {
		// don't report that we're selecting content if this is a roboelectric test
		if (!isRoboelectricTest()) {
			FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID,
					getPriorityDisplay(priority) + "/" + tag);
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, msg);
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		Log.println(priority, tag, msg);
	}

	/**
	 * same as <code>Log.d()</code>, but ferries off the message to firebase
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		LogUtil.log(Log.DEBUG, tag, msg);
	}

	/**
	 * same as <code>Log.i()</code>, but ferries off the message to firebase
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		LogUtil.log(Log.INFO, tag, msg);
	}

	/**
	 * Are we running on a roboelectric test environment?
	 * @return true if we are, otherwise false
	 */
	private static boolean isRoboelectricTest() {
		String deviceInfo = Build.DEVICE;
		String productInfo = Build.PRODUCT;
		// DEVICE and PRODUCT must both equal "robolectric". The null checks keep equals from being
		// called on null.
		return deviceInfo != null && productInfo != null && deviceInfo.equals("robolectric") && productInfo.equals("robolectric");
	}

	/**
	 * same as <code>Log.e()</code>, but ferries off the error messages to firebase
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		LogUtil.log(Log.ERROR, tag, msg);
	}

	private static void log(int priority, String tag, String msg) {
		// don't report that we're logging if this is a roboelectric test
		if (!isRoboelectricTest()) {
			// Breadcrumb format is letter/tag:message, for example "W/Net:timeout".
			FirebaseCrashlytics.getInstance().log(getPriorityDisplay(priority) + "/" + tag + ":" + msg);
		}
		// Logcat is written in every environment, tests included.
		Log.println(priority, tag, msg);
	}

	/**
	 * Logs application information to firebase and the debug console
	 * @param tag
	 * @param context
	 */
	public static void logAppInformation(String tag, Context context) {
		// Sent through d, so it becomes a DEBUG logcat entry and a breadcrumb. The version values
		// are fixed text, not read at runtime.
		LogUtil.d(tag, "NOTE:," +
			 "\n* isInternalBuild: " + context.getResources().getBoolean(R.bool.internal_build) +
			 ",\n* DefaultAppClientVersion: " + Utils.getDefaultAppVersion(context) +
			 ",\n* BuildVersionName: 12.12.00.010_02" +
			 ",\n* BuildVersionCode: 121200010" +
			 ",\n* BuildType: release" +
			 ",\n* OC_BASE_URL: " + Utils.getOnlineCareBaseUrl(context) +
			 ",\n* AWSDK_VERSION_NUMBER: 7.2.0");
	}

	/**
	 * same as <code>Log.v()</code>, but ferries off the message to firebase
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		LogUtil.log(Log.VERBOSE, tag, msg);
	}

	/**
	 * same as <code>Log.w()</code>, but ferries off the message to firebase
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		LogUtil.log(Log.WARN, tag, msg);
	}

	/**
	 * same as <code>Log.d()</code>, but ferries off the exception to firebase
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void d(String tag, String msg, Throwable tr) {
		LogUtil.log(Log.DEBUG, tag, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		LogUtil.log(Log.ERROR, tag, msg, tr);
	}

	public static void i(String tag, String msg, Throwable tr) {
		LogUtil.log(Log.INFO, tag, msg, tr);
	}

	public static void v(String tag, String msg, Throwable tr) {
		LogUtil.log(Log.VERBOSE, tag, msg, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		LogUtil.log(Log.WARN, tag, msg, tr);
	}

	private static void log(int priority, String tag, String msg, Throwable tr) {
		// don't report that we're logging if this is a roboelectric test
		if (!isRoboelectricTest()) {
			FirebaseCrashlytics fa = FirebaseCrashlytics.getInstance();
			fa.log(getPriorityDisplay(priority) + "/" + tag + ":" + msg);
			// Besides the breadcrumb, the throwable itself is recorded as a non-fatal report.
			fa.recordException(tr);
		}
		// For a null throwable, getStackTraceString returns an empty string, so only a trailing
		// newline is added.
		Log.println(priority, tag, msg + "\n" + Log.getStackTraceString(tr));
	}

	private static String getPriorityDisplay(int priority) {
		switch (priority) {
			case Log.VERBOSE:
				return "V";
			case Log.INFO:
				return "I";
			case Log.DEBUG:
				return "D";
			case Log.WARN:
				return "W";
			case Log.ERROR:
				return "E";
			default:
				// Any other priority, such as Log.ASSERT, is shown as "?".
				return "?";
		}
	}
}
