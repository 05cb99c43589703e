package com.taldavo.sdk.exception;

public class AttachmentTooBigException extends Exception {

	private final String message;

	/**
	 * @param size        in KB
	 * @param maxAllowed  in KB
	 */
	public AttachmentTooBigException(double size, int maxAllowed) {
		// Both values are in KB. The size prints as a double, for example "1536.0kb".
		message = "Attachment too large.  Size = " + size + "kb. Max allowed size = " +
				maxAllowed + "kb.";
	}

	@Override
	public String getMessage() {
		return message;
	}
}
