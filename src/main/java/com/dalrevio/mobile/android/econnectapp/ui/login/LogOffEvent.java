package com.dalrevio.mobile.android.econnectapp.ui.login;

/**
 * Posted when the driver logs off.
 */
public class LogOffEvent {
}
