package com.taldavo.sdk.exception;

/**
 * Exception thrown during initialization
 */
public class AWSDKInitializationException extends Exception {
}
