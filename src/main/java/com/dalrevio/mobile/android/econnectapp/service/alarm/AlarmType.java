package com.dalrevio.mobile.android.econnectapp.service.alarm;

/**
 * Types of alarms
 */
public enum AlarmType {

    /**
     * Send a position update to the server
     */
    SEND_POSITION,
    /**
     * Trigger a communication with the server
     */
    COMMUNICATION_SERVICE
}
