/*
 * Sends the answer to a message input prompt for a shipment. Before building the save call, it
 * stamps the answer with this update's position and timestamp.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.SaveMessageInputRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.popupmessage.MessageInputRequest;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import retrofit2.Call;

public class SaveMessageInputShipmentUpdate extends ShipmentUpdate {
    public MessageInputRequest messageInputRequest;

    public SaveMessageInputShipmentUpdate() {
        super(SaveMessageInputShipmentUpdate.class.getSimpleName());
    }

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        SaveMessageInputRequest saveMessageInputRequest = new SaveMessageInputRequest();
        saveMessageInputRequest.messageInputRequest = this.messageInputRequest;
        saveMessageInputRequest.shipmentRequest = request;
        // These writes go into the same MessageInputRequest held by this update, not a copy, so
        // afterwards that field itself carries the coordinates. Both position and
        // messageInputRequest must be non-null, or a NullPointerException is thrown.
        saveMessageInputRequest.messageInputRequest.Longitude = position.longitude;
        saveMessageInputRequest.messageInputRequest.Latitude = position.latitude;
        saveMessageInputRequest.messageInputRequest.PositionTimeStamp = position.timestamp;
        saveMessageInputRequest.messageInputRequest.DateTime = timestamp;
        return eConnectAppApi.saveMessageInput(saveMessageInputRequest);
    }
}
