/*
 * Base for updates tied to one location action of a shipment. It extends the shared request
 * building by stamping ShipmentLocationActionID onto the state request, so every subclass calling
 * getRequest gets the ID without setting it.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentUpdateRequest;

public abstract class ShipmentLocationActionUpdate extends ShipmentUpdate{
    public ShipmentLocationActionUpdate(String gsonTypeString) {
        super(gsonTypeString);
    }

    protected ShipmentUpdateRequest getRequest(){
        ShipmentUpdateRequest baseRequest = super.getRequest();
        baseRequest.stateRequest.ShipmentLocationActionID = ShipmentLocationActionID;
        return baseRequest;
    }

    public long ShipmentLocationActionID;
}
