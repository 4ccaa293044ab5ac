/*
 * Looks up one frame of the current thread's stack trace by index and returns its simple class
 * name and method name.
 */
package com.dalrevio.mobile.android.econnectapp.logging;

import java.util.regex.Pattern;

public class CallerLocator {
    public static CallerInfo getCaller(int stackElementToGet) {
        CallerInfo caller = new CallerInfo();

            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // If the stack is not deeper than the index, both fields of the returned CallerInfo
            // stay null.
            if (stackTraceElements.length > stackElementToGet) {
                caller.className = stackTraceElements[stackElementToGet].getClassName();
                // Splitting on a literal dot keeps the last segment, so "a.b.Foo" becomes "Foo".
                String[] pathParts = caller.className.split(Pattern.quote("."));
                caller.className = pathParts[pathParts.length - 1];
                caller.methodName = stackTraceElements[stackElementToGet].getMethodName();
            }

        return caller;
    }
}
