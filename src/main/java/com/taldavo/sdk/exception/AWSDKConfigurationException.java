package com.taldavo.sdk.exception;

/**
 * Thrown when something is misconfigured (e.g. invalid configuration parameters)
 */

public class AWSDKConfigurationException extends RuntimeException {

	/**
	 * Simple constructor
	 * @param message An informative message denoting that there is a parameter misconfiguration
	 */
	public AWSDKConfigurationException(String message) {
		// Unchecked, so methods that throw it need not declare it.
		super(message);
	}
}
