/*
 * Builds the call that saves a remark against a shipment, nesting the remark in a RemarkRequest
 * next to the shipment request.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.RemarkRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.RemarkSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import retrofit2.Call;

public class SaveRemarkShipmentUpdate extends ShipmentUpdate {
    public Remark remark;

    public SaveRemarkShipmentUpdate() {
        super(SaveRemarkShipmentUpdate.class.getSimpleName());
    }

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        RemarkSaveRequest saveRequest = new RemarkSaveRequest();

        saveRequest.remarkRequest = new RemarkRequest();
        saveRequest.remarkRequest.Remark = remark;
        // Only the shipment request is attached. This update's position and timestamp are not read
        // here and are not part of the remark request.
        saveRequest.shipmentRequest = request;

        return eConnectAppApi.saveRemark(saveRequest);
    }
}
