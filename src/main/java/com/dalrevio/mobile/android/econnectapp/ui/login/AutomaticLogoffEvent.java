/*
 * RemarksActivity finishes when one is posted while it is registered.
 */
package com.dalrevio.mobile.android.econnectapp.ui.login;

/**
 * Posted sticky when the server's answer signs the driver off. message is the server's reason.
 */
public class AutomaticLogoffEvent {
    public String message;

    public AutomaticLogoffEvent(String message) {
        this.message = message;
    }
}
