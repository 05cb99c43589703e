package com.taldavo.sdk.exception;

/**
 * Throw when we have already started, and we try to start again.
 */
public class VisitAlreadyStartedException extends Exception {

	@Override
	public String getMessage() {
		// Constant text. Checked, so callers must catch or declare it.
		return "visit already started. action not available";
	}

}
