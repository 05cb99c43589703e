package com.taldavo.sdk.exception;

/**
 * Illegal value passed into method call
 */
public class ValidationException extends RuntimeException {

	private final String message;

	/**
	 * @param message A descriptive message of the validation issue/error
	 */
	public ValidationException(String message) {
		// Kept here rather than passed to super. getMessage returns it, even when it is null.
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
