/*
 * Pairs a shipment request with a ShipmentStateRequest held as the ETA state;
 * ShipmentUpdateRequest combines the same two types.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentStateRequest;

public class ShipmentEtaRequest {
    public ShipmentRequest shipmentRequest;
    public ShipmentStateRequest stateEtaRequest;
}
