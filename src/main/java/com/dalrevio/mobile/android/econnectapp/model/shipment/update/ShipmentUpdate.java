/*
 * Holds the shipment, position and time shared by shipment updates and turns them into a request
 * body. Each subclass supplies getWSCall, which picks the endpoint and returns a Retrofit call
 * without executing it.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentUpdateRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentStateRequest;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import org.joda.time.DateTime;

import retrofit2.Call;

public abstract class ShipmentUpdate {
    public ShipmentRequest request;
    public Position position;
    public DateTime timestamp;

    /**
     * Set by the constructor, where each subclass passes its own simple class name, for example
     * "PositionShipmentUpdate".
     */
    protected String gsonType = null;

    public ShipmentUpdate(String gsonTypeString){
        this.gsonType = gsonTypeString;
    }

    /**
     * Builds a new request on every call. position must be non-null because its fields are read
     * directly. PositionTimeStamp is when the fix was taken, while DateTime is the update's own
     * timestamp.
     */
    protected ShipmentUpdateRequest getRequest(){
        ShipmentUpdateRequest baseRequest = new ShipmentUpdateRequest();
        baseRequest.shipmentRequest = request;
        baseRequest.stateRequest = new ShipmentStateRequest();
        baseRequest.stateRequest.Longitude = position.longitude;
        baseRequest.stateRequest.Latitude = position.latitude;
        baseRequest.stateRequest.PositionTimeStamp = position.timestamp;
        baseRequest.stateRequest.DateTime = timestamp;
        return baseRequest;
    }

    public abstract Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi);
}
