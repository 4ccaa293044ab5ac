/*
 * Reports a state change of a shipment location action and picks the endpoint from the target
 * state. The convenience constructor records the action ID, the state and the current time.
 * request and position must still be set before getWSCall, because getRequest reads them.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.ResponseWithDefaultResult;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import org.joda.time.DateTime;

import retrofit2.Call;

public class ShipmentLocationActionStateUpdate extends ShipmentLocationActionUpdate {

    public ShipmentLocationActionStateUpdate(){
        super(ShipmentLocationActionStateUpdate.class.getSimpleName());
    }

    public ShipmentLocationActionStateUpdate(long locationActionID, ShipmentState newState){
        this();
        this.newState = newState;
        this.timestamp = DateTime.now();
        this.ShipmentLocationActionID = locationActionID;
    }

    public ShipmentState newState;

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        Call<ResponseWithDefaultResult> call = null;
        // Arrival, BeginActivity, EndActivity and Departure each map to their own endpoint, all
        // with the same request body. Any other ShipmentState falls to default and null is
        // returned, and a null newState makes the switch throw a NullPointerException.
        switch (newState) {
            case Arrival: {
                call = eConnectAppApi.setArrival(getRequest());
                break;
            }

            case BeginActivity: {
                call = eConnectAppApi.setBegin(getRequest());
                break;
            }

            case EndActivity: {
                call = eConnectAppApi.setEnd(getRequest());
                break;
            }

            case Departure: {
                call = eConnectAppApi.setDeparted(getRequest());
                break;
            }

            default:
                break;
        }
        return call;
    }
}
