/*
 * Data holder for login details: device UUID, app version, shipment and time.
 */
package com.dalrevio.mobile.android.econnectapp.model.control;

import org.joda.time.DateTime;

public class LoginInfo {
    public String DeviceUUID;
    public String AppVersion;
    public String Shipment;
    public DateTime Timestamp;
}
