/*
 * Pairs a shipment request with a WorkFlowInputRequest, combining both into one body for saving
 * workflow input.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputRequest;

public class WorkflowInputSaveRequest {
  public ShipmentRequest shipmentRequest;
  public WorkFlowInputRequest workFlowInputRequest;
}
