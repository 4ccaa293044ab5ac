/*
 * Pairs a shipment request with the attachment an upload URL is asked for, using the plain
 * Attachment type.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.attachment.Attachment;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

public class GetAttachmentUploadUrlRequest {
  public ShipmentRequest shipmentRequest;
  public Attachment uploadAttachmentRequest;

}
