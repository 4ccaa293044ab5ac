/*
 * Data holder for a named log file's bytes, with device UUID and timestamp.
 */
package com.dalrevio.mobile.android.econnectapp.model.control;

import org.joda.time.DateTime;

public class Logfile {
    public String DeviceUUID;
    public String Name;
    public byte[] Data;
    public DateTime Timestamp;

}
