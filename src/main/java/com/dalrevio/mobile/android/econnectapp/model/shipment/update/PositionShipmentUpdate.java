/*
 * Sends a shipment's current position as its own update, using only what the base getRequest fills
 * in: the shipment, the coordinates, the position time and the update timestamp. position must
 * therefore be set before getWSCall.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import retrofit2.Call;

public class PositionShipmentUpdate extends ShipmentUpdate{
    public PositionShipmentUpdate() {
        super(PositionShipmentUpdate.class.getSimpleName());
    }

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        return eConnectAppApi.addPosition(getRequest());
    }
}
