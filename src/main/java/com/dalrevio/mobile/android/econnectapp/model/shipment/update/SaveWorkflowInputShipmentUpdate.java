/*
 * Submits the result of a workflow input for a shipment. It copies this update's position and
 * timestamp onto the workflow result before calling the save endpoint.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.WorkflowInputSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputRequest;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import retrofit2.Call;

public class SaveWorkflowInputShipmentUpdate extends ShipmentUpdate {
    /**
     * Filled by the caller before getWSCall, which then writes location and time into this same
     * object.
     */
    public WorkFlowInputRequest workflowResult;

    public SaveWorkflowInputShipmentUpdate() {
        super(SaveWorkflowInputShipmentUpdate.class.getSimpleName());
    }

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        WorkflowInputSaveRequest saveWorkFlowInputRequest = new WorkflowInputSaveRequest();
        saveWorkFlowInputRequest.workFlowInputRequest = this.workflowResult;
        saveWorkFlowInputRequest.shipmentRequest = request;
        // position must be set. Its longitude, latitude and timestamp go onto the workflow result,
        // while DateTime takes the update's timestamp. Two times are sent: when the position fix
        // was taken and when the update was made.
        saveWorkFlowInputRequest.workFlowInputRequest.Longitude = position.longitude;
        saveWorkFlowInputRequest.workFlowInputRequest.Latitude = position.latitude;
        saveWorkFlowInputRequest.workFlowInputRequest.PositionTimeStamp = position.timestamp;
        saveWorkFlowInputRequest.workFlowInputRequest.DateTime = timestamp;
        return eConnectAppApi.saveWorkFlowInput(saveWorkFlowInputRequest);
    }
}
