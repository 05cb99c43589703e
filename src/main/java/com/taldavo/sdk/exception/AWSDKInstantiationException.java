package com.taldavo.sdk.exception;

/**
 * Exception thrown during instantiation
 */
public class AWSDKInstantiationException extends Exception {
}
