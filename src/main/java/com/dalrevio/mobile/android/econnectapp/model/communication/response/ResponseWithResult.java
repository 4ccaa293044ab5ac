/*
 * Holds the single result object of a service reply, typed by the caller, and hands it out through
 * the getter that IResponseWithResult requires.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.response;

import com.google.gson.annotations.SerializedName;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.DefaultResult;

public class ResponseWithResult<T extends DefaultResult> implements IResponseWithResult<T> {

    /**
     * Gson fills this field from whichever of these JSON keys the reply carries, so one class
     * serves every listed operation; a reply using a key not listed here leaves the field null.
     */
    @SerializedName(value = "GetShipmentResult", alternate = {
            "ValidateShipmentResult",
            "AddPositionResult",
            "UpdateETAResult",
            "SetBeginResult",
            "SetArrivalResult",
            "SetEndResult",
            "SetDepartedResult",
            "GetRemarksResult",
            "SaveRemarkResult",
            "SaveAttachmentResult",
            "GetAttachmentsResult",
            "GetUpdateAvailableResult",
            "GetAttachmentUploadUrlResult",
            "SaveMessageInputResult",
            "SaveWorkFlowInputResult"
    })
    public T result;

    @Override
    public T getResult() {
        return result;
    }
}
