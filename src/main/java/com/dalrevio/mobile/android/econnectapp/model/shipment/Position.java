/*
 * Holds one location fix: coordinates, speed, accuracy, bearing, provider string and the fix
 * timestamp.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import org.joda.time.DateTime;

public class Position {
    public double latitude;
    public double longitude;
    public double speed;
    public double accuracy;
    public double bearing;
    public String provider;
    public DateTime timestamp;
}
