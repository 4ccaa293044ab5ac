/*
 * Data holder for a command: id, device UUID and type string.
 */
package com.dalrevio.mobile.android.econnectapp.model.control;

public class Command {
    public Long Id;
    public String DeviceUUID;
    public String Type;
}
