package com.taldavo.sdk.exception;

/**
 * Signals that a message cannot be replied to
 */

public class MessageNotReplyableException extends Exception {
}
