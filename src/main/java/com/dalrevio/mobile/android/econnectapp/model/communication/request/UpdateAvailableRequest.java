/*
 * Holds three string flags selecting shipment, attachment and remark update checks.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

public class UpdateAvailableRequest {
  public String CheckShipmentUpdate;
  public String CheckAttachmentsUpdate;
  public String CheckRemarksUpdate;
}
