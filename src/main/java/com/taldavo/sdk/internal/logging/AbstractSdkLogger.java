package com.taldavo.sdk.internal.logging;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.log.Logger;

import java.util.Arrays;

/**
 * Handles SDK leveled logging and passes logging on via configured delegate.
 */
public abstract class AbstractSdkLogger implements Logger {

	/**
	 * Package-private so SdkLogger can set it from resources. When false, DEBUG and VERBOSE are
	 * dropped before the priority check and before the delegate.
	 */
	boolean debugEnabled = false;
	protected int priority = Log.INFO;
	private Logger delegate;
	private String[] logCategories;

	public void setDelegate(Logger delegate) {
		this.delegate = delegate;
	}

	/**
	 * Returns app defined categories that can be used for filtering logging
	 * @return A String array of all the app defined log categories. May be null
	 */
	@Override
	@Nullable
	public String[] getLogCategories() {
		return logCategories;
	}

	/**
	 * Returns priority of Logger
	 */
	@Override
	public int getPriority() {
		return priority;
	}

	/**
	 * Logs method call with supplied exception
	 */
	public void log(int logPriority, String logMessage, String classString, Throwable exception) {
		// Uses category "DEFAULT", which passes only when no categories are set or the list
		// contains "DEFAULT".
		log(logPriority, "DEFAULT", logMessage, classString, exception);
	}

	/**
	 * Sets app defined categories that can be used for filtering logging
	 * @param logCategories A String array of app provided log categories that can be used for
	 * filtering logging. May be null
	 */
	@Override
	public void setLogCategories(@Nullable String[] logCategories) {
		this.logCategories = logCategories;
		// Logged after the assignment, so the new categories filter it. Being DEBUG, it also needs
		// debugEnabled.
		log(Log.DEBUG, "DEFAULT", "Setting Log Categories: " + Arrays.toString(logCategories), null);
	}

	/**
	 * Sets logging level/priority
	 * @param priority
	 */
	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isLoggable(int priority, @Nullable String category) {
		boolean priorityLoggable = debugEnabled || (priority >= Log.INFO);
		// A null array turns off category filtering. An empty array blocks everything. A null or
		// empty category is blocked whenever a list is set.
		boolean categoryLoggable = (logCategories == null)
				|| (!TextUtils.isEmpty(category) && Arrays.asList(logCategories).contains(category));
		return priorityLoggable && categoryLoggable;
	}

	@Override
	public void log(int priority, @Nullable String category, String logMessage, String classString, Throwable exception) {
		if (isLoggable(priority, category)) {
			// isLoggable gates both outputs, but this.priority limits only the local write.
			// Example: with priority WARN and debug off, an INFO entry reaches the delegate but is
			// not written locally.
			if (this.priority <= priority) {
				write(priority, category, logMessage, classString, exception);
			}
			if (this.delegate != null) {
				this.delegate.log(priority, category, logMessage, classString, exception);
			}
		}
	}

	protected abstract void write(int priority, String category, String logMessage, String classString, Throwable exception);

	public abstract void d(String logCategory, String logMessage);

	public abstract void d(String logCategory, String logMessage, String classString);

	public abstract void e(String logCategory, String logMessage);

	public abstract void e(String logCategory, String logMessage, String classString);

	public abstract void e(String logCategory, String logMessage, String classString, Throwable exception);

	public abstract void e(String logCategory, String logMessage, Throwable e);

	public abstract void i(String logCategory, String logMessage);

	public abstract void i(String logCategory, String logMessage, String classString);

	public abstract void v(String logCategory, String logMessage);

	public abstract void v(String logCategory, String logMessage, String classString);

	public abstract void w(String logCategory, String logMessage);

	public abstract void w(String logCategory, String logMessage, String classString);
}
