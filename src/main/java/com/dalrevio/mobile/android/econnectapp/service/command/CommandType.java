package com.dalrevio.mobile.android.econnectapp.service.command;

/**
 * The types of commands supported by eConnect
 */
public enum CommandType {
    /**
     * Send the logfiles
     */
    SendLogfiles,
}
