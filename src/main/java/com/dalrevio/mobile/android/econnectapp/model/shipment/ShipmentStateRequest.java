/*
 * Carries a state-change time, an ETA, an optional position with its timestamp, and the targeted
 * location action ID.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import org.joda.time.DateTime;

public class ShipmentStateRequest {
    public DateTime DateTime;
    public DateTime ETADateTime;
    public Double Latitude;
    public Double Longitude;
    public DateTime PositionTimeStamp;
    public Long ShipmentLocationActionID;
}
