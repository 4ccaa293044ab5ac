/*
 * Pairs a shipment request with the remark request to be saved.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

public class RemarkSaveRequest {
  public ShipmentRequest shipmentRequest;
  public RemarkRequest remarkRequest;

}
