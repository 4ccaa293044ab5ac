/*
 * Holds a simple class name and a method name, and renders them as, for example,
 * "LogUtil.logError()".
 */
package com.dalrevio.mobile.android.econnectapp.logging;

import java.text.MessageFormat;

public class CallerInfo {

    public String className;
    public String methodName;

    @Override
    public String toString() {
        return MessageFormat.format("{0}.{1}()", className, methodName);
    }
}
