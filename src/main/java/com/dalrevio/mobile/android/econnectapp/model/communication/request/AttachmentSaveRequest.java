/*
 * Pairs the shipment request with the attachment request to save for it.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

public class AttachmentSaveRequest {
  public ShipmentRequest shipmentRequest;
  public AttachmentRequest attachmentRequest;

}
