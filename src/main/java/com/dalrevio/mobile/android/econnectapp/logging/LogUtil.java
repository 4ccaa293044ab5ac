/*
 * Static entry point that forwards to one shared, replaceable Logger, by default an AndroidLogger
 * with file writing on. Debug messages are dropped.
 */
package com.dalrevio.mobile.android.econnectapp.logging;

import java.text.MessageFormat;

public class LogUtil {
    public static Logger logger = new AndroidLogger(true);

    public static void logDebug(String message) {
        // wird nicht geloggt..
    }

    public static void logError(String message) {
        logger.error(message);
    }

    public static void logException(Throwable e) {
        logger.errorWithCause(e.getMessage(), e);
    }

    public static void logInfo(String message) {
        logger.info(message);
    }

    public static void logErrorWithCause(String message, Throwable e) {
        // Joins the message and the cause's message, for example "Upload failed - timeout".
        logger.errorWithCause(MessageFormat.format("{0} - {1}", message, e.getMessage()), e);
    }

}
