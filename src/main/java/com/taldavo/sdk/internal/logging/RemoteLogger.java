/*
 * One-method callback interface; each implementer decides where every message string goes.
 */
package com.taldavo.sdk.internal.logging;

/**
 * Receives log lines that a component (such as the video conference view) wants sent on.
 */
public interface RemoteLogger {

    void log(String message);
}
