/*
 * Pairs a shipment request with a message input request, combining both into one body for saving
 * the input.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.popupmessage.MessageInputRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

public class SaveMessageInputRequest {
    public ShipmentRequest shipmentRequest;
    public MessageInputRequest messageInputRequest;
}
