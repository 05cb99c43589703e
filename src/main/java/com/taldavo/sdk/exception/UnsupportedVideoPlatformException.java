/*
 * Checked exception carrying one fixed message, set by its constructor and returned by getMessage.
 */
package com.taldavo.sdk.exception;

public class UnsupportedVideoPlatformException extends Exception {

	private final String message;

	public UnsupportedVideoPlatformException() {
		message = "Video platform not supported.";
	}

	@Override
	public String getMessage() {
		return message;
	}
}
