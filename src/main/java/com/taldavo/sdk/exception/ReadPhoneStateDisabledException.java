package com.taldavo.sdk.exception;

/**
 * Thrown when READ_PHONE_STATE permission has not been enabled.
 */

public class ReadPhoneStateDisabledException extends Exception {

	@Override
	public String getMessage() {
		// Constant text. No constructor accepts a custom message.
		return "Permission READ_PHONE_STATE has not been granted, but is required to initiate a visit.  Please enable READ_PHONE_STATE and re-attempt start visit";
	}
}
