package com.taldavo.sdk.exception;

import java.util.List;

public class AttachmentTypeRejectedException extends Exception {

	private final String message;

	/**
	 * @param fileType      type of file passed
	 * @param allowedTypes  List of Strings of file types allowed for the visit
	 */
	public AttachmentTypeRejectedException(String fileType, List<String> allowedTypes) {
		// The text is built once here. getMessage returns it in place of the superclass message.
		message = "Attachment rejected.  File type (" + fileType +
				") not allowed.  Allowed types: " + allowedTypes;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
