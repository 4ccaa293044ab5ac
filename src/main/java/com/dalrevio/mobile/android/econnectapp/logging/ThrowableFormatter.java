/*
 * Turns a throwable's stack trace into a String, as printStackTrace writes it with its causes, or
 * returns an empty string for null.
 */
package com.dalrevio.mobile.android.econnectapp.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableFormatter {
    public static String stackTraceToString(Throwable throwable) {
        String stackTrace = "";

        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            stackTrace = writer.toString();
        }

        return stackTrace;
    }
}
