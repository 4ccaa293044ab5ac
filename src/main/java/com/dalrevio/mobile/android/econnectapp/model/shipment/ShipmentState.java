/*
 * Orders the states a location action passes through, and gives the next state and a localized
 * label looked up by constant name.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import android.content.Context;

import com.dalrevio.mobile.android.econnectapp.util.ResourceLookup;

public enum ShipmentState {
    New,
    Arrival,
    BeginActivity,
    EndActivity,
    Departure;

    private static ShipmentState[] vals = values();

    public ShipmentState next()
    {
        // Steps by ordinal, so New goes to Arrival and so on; Departure, the last constant,
        // returns itself.
        return (this.equals(getEndState())) ? getEndState() : vals[(ordinal()+1) % vals.length];
    }

    public static ShipmentState getEndState()
    {
        return vals[vals.length-1];
    }

    public String translate(Context ctx){
        return ResourceLookup.getStringResource(this.toString(), ctx);
    }
}
