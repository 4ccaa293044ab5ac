/*
 * Pairs a shipment request with flags choosing which kinds of update to check.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

public class HasUpdateAvailableRequest {
  public ShipmentRequest shipmentRequest;
  public UpdateAvailableRequest updateAvailableRequest;
}
