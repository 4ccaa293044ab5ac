/*
 * Logging contract for errors, errors with a cause, and info messages.
 */
package com.dalrevio.mobile.android.econnectapp.logging;

/**
 * Anwendungslogger...
 */
public interface Logger {
    void error(String message);

    void errorWithCause(String message, Throwable underlyingError);

    void info(String message);
}
