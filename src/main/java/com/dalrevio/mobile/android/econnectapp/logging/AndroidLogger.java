/*
 * Sends error and info messages to Logcat, tagged with the calling class and method that
 * CallerLocator finds. Only errors are also appended to the rotating log file through
 * LogFileWriter, with any stack trace, and only while enabled is true.
 */
package com.dalrevio.mobile.android.econnectapp.logging;

import android.util.Log;

import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;

/**
 * Einfache Loggerausgabe über android.util.Log in Logcat.
 */
public class AndroidLogger implements Logger {
    public final boolean enabled;

    public AndroidLogger(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void error(String message) {
        Log.e(callerTag(), message);

        writeToFile("Error", callerTag(), message, null);
    }

    @Override
    public void info(String message) {
        Log.i(callerTag(), message);
    }

    @Override
    public void errorWithCause(String message, Throwable e) {
        Log.e(callerTag(), message, e);

        writeToFile("Error", callerTag(), message, e);
    }

    /**
     * Reads a fixed stack index of 6, so adding or removing a wrapper call between the logging
     * code and here changes which method becomes the tag.
     */
    private static String callerTag() {
        return CallerLocator.getCaller(6).toString();
    }

    private static String stackTraceOf(Throwable throwable) {
        return ThrowableFormatter.stackTraceToString(throwable);
    }

    public void writeToFile(String level, String callerTag, String message, Throwable e) {
        if (enabled) {
            // With a null throwable the trace is an empty string, so the line ends with " - ".
            String logmessage = callerTag+" - "+message+" - "+stackTraceOf(e);
            LogFileWriter.appendToLogFile(logmessage);
        }
    }
}
