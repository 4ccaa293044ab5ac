/*
 * Wraps a locally held attachment into a save request tied to a shipment and returns the call that
 * uploads it, without executing it.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment.update;

import com.dalrevio.mobile.android.econnectapp.model.attachment.Attachment;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.AttachmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.AttachmentSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppApi;

import retrofit2.Call;

public class SaveAttachmentShipmentUpdate extends ShipmentUpdate {
    public LocalAttachment attachment;

    public SaveAttachmentShipmentUpdate() {
        super(SaveAttachmentShipmentUpdate.class.getSimpleName());
    }

    @Override
    public Call<? extends IResponseWithResult> getWSCall(EConnectAppApi eConnectAppApi) {
        AttachmentSaveRequest saveRequest = new AttachmentSaveRequest();

        saveRequest.attachmentRequest = new AttachmentRequest();
        // The LocalAttachment is converted through the Attachment constructor, so attachment must
        // be set before getWSCall.
        saveRequest.attachmentRequest.Attachment = new Attachment(attachment);
        // Only the raw ShipmentRequest is attached and getRequest is not called here. Position and
        // timestamp are therefore neither read nor sent, and may be left unset for this update.
        saveRequest.shipmentRequest = request;

        return eConnectAppApi.saveAttachment(saveRequest);
    }
}
