/*
 * Logs SDK messages through one shared SdkLogger, whose debug flag is reread from a resource on
 * every getInstance call. Each d, i, v, w and e overload only picks an Android priority and
 * forwards to the inherited log. That log applies the debug and category filters, then calls write
 * when the priority reaches the logger's level, and forwards to any delegate. write prints to the
 * Android log with the category and message folded into the tag, and the class string plus any
 * stack trace as the body.
 */
package com.taldavo.sdk.internal.logging;

import android.content.Context;
import android.util.Log;

import app.res.dimen.R;

public class SdkLogger extends AbstractSdkLogger {

	/*
	There can be only one.
	 */
	private static SdkLogger instance = new SdkLogger();

	private SdkLogger() {
	}

	public static SdkLogger getInstance(Context context) {

		// Each call overwrites the shared flag, so the last context passed decides whether DEBUG
		// and VERBOSE calls pass isLoggable.
		instance.debugEnabled = context.getResources().getBoolean(R.awsdk_enable_debug_logging);
		// This DEBUG message passes isLoggable only when the flag just read is true.
		instance.d("AWSDK_DEFAULTLOGGER", "SdkLogger Instance retrieved. Debug Mode: " + instance.debugEnabled);

		return instance;
	}

	@Override
	public void d(String logCategory, String logMessage) {
		// The two-string overloads and e with a Throwable keep the category, with no class string.
		log(Log.DEBUG, logCategory, logMessage, null, null);
	}

	@Override
	public void e(String logCategory, String logMessage) {
		log(Log.ERROR, logCategory, logMessage, null, null);
	}

	@Override
	public void i(String logCategory, String logMessage) {
		log(Log.INFO, logCategory, logMessage, null, null);
	}

	@Override
	public void v(String logCategory, String logMessage) {
		log(Log.VERBOSE, logCategory, logMessage, null, null);
	}

	@Override
	public void w(String logCategory, String logMessage) {
		log(Log.WARN, logCategory, logMessage, null, null);
	}

	/**
	 * Logs method call with additional parameters
	 */
	@Override
	public void d(String logCategory, String logMessage, String classString) {
		log(Log.DEBUG, logCategory, logMessage, classString, null);
	}

	@Override
	public void e(String logCategory, String logMessage, Throwable e) {
		log(Log.ERROR, logCategory, logMessage, null, e);
	}

	@Override
	public void i(String logCategory, String logMessage, String classString) {
		log(Log.INFO, logCategory, logMessage, classString, null);
	}

	@Override
	public void v(String logCategory, String logMessage, String classString) {
		log(Log.VERBOSE, logCategory, logMessage, classString, null);
	}


	@Override
	public void w(String logCategory, String logMessage, String classString) {
		log(Log.WARN, logCategory, logMessage, classString, null);
	}

	@Override
	public void e(String logCategory, String logMessage, String classString) {
		log(Log.ERROR, logCategory, logMessage, classString, null);
	}

	@Override
	protected void write(int priority, String category, String logMessage, String classString, Throwable exception) {

		// Nulls become empty here so the concatenations below never print the word null.
		if (classString == null) {
			classString = "";
		}

		if (logMessage == null) {
			logMessage = "";
		}

		if (exception != null) {
			classString = classString + "\n" + Log.getStackTraceString(exception);
		}
		// the message slot goes into the tag, the class string is the printed text
		String tag = "AWSDK_" + category + " - " + logMessage;
		// With category DEFAULT and message "start", the tag is "AWSDK_DEFAULT - start" and the
		// body is the class string, which is empty when none was given.
		Log.println(priority, tag, classString);
	}

	/**
	 * Logs method call with classString and exception
	 */
	@Override
	public void e(String logCategory, String logMessage, String classString, Throwable exception) {
		log(Log.ERROR, logCategory, logMessage, classString, exception);
	}
}
