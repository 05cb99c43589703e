package com.taldavo.sdk.exception;

/**
 * Thrown when a feature has not yet been enabled
 */

public class FeatureNotEnabledException extends Exception {

	/**
	 * Checked, so callers must catch or declare it. The message goes to the superclass.
	 */
	public FeatureNotEnabledException(String message) {
		super(message);
	}
}
