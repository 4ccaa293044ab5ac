/*
 * Builds the web-service call that reports an estimated arrival time for one shipment location
 * action. It reuses the shipment and state data from the base update request and adds the ETA.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentEtaRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentUpdateRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import org.joda.time.DateTime;

import retrofit2.Call;

public class ETAShipmentUpdate extends ShipmentLocationActionUpdate {
    public DateTime etaDate;

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        ShipmentUpdateRequest request = getRequest();
        ShipmentEtaRequest eta = new ShipmentEtaRequest();
        // getRequest has already put position, timestamp and ShipmentLocationActionID on the state
        // request. That same object is reused here, so etaDate is written into it and not into a
        // copy.
        eta.shipmentRequest = request.shipmentRequest;
        eta.stateEtaRequest = request.stateRequest;
        eta.stateEtaRequest.ETADateTime = etaDate;
        return eConnectAppApi.updateEta(eta);
    }

    public ETAShipmentUpdate() {
        super(ETAShipmentUpdate.class.getSimpleName());
    }
}
