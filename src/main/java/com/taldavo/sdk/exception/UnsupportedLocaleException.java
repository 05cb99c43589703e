package com.taldavo.sdk.exception;

import java.util.List;

/**
 * Thrown when an unsupported localeId is attempted to be used within the SDK.
 */
public class UnsupportedLocaleException extends Exception {

	private String message = null;

	/**
	 * @param localeId        locale id supplied
	 * @param supportedLocales list of valid locales
	 */
	public UnsupportedLocaleException(String localeId, List<String> supportedLocales) {
		// Each locale is followed by a space, so ["en_US","es_US"] gives "en_US es_US " with a
		// trailing space. An empty list leaves nothing after "one of: ".
		StringBuilder values = new StringBuilder();
		for (String aValue : supportedLocales) {
			values.append(aValue).append(" ");
		}
		message = "locale " + localeId +
				" not supported.  must be one of: " + values;

	}

	@Override
	public String getMessage() {
		return message;
	}
}
