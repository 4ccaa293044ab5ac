/*
 * Pairs a shipment request with the ShipmentStateRequest describing the new state, the same types
 * that ShipmentEtaRequest combines.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentStateRequest;

public class ShipmentUpdateRequest {
  public ShipmentRequest shipmentRequest;
  public ShipmentStateRequest stateRequest;
}
