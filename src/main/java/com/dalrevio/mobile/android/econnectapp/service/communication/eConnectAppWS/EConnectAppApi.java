/*
 * Declares the Retrofit endpoints of the shipment web service, relative to EConnectAppService's
 * base URL. Reads post a ShipmentRequest and get a typed result whose DefaultResult fields
 * EConnectAppService checks directly. getUpdateAvailable and getAttachmentUploadUrl instead wrap
 * their result in ResponseWithResult, which the service unwraps with getResult before checking.
 * The PUT methods return ResponseWithDefaultResult and have no wrapper in the service;
 * sendShipmentUpdate runs whatever Call a ShipmentUpdate builds from this interface through
 * getWSCall and casts the body to IResponseWithResult.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

import com.dalrevio.mobile.android.econnectapp.model.communication.request.AttachmentSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.GetAttachmentUploadUrlRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.HasUpdateAvailableRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.RemarkSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.SaveMessageInputRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentEtaRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.ShipmentUpdateRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.WorkflowInputSaveRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.ResponseWithDefaultResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.ResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentUploadUrlResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetMessagesResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetRemarksResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetShipmentResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetUpdateAvailableResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetWorkFlowsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.ValidateShipmentResult;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface EConnectAppApi {
	/**
	 * The service reads only the Valid flag from this result, after checkResult has passed.
	 */
	@POST("ValidateShipment")
	Call<ValidateShipmentResult> validateShipment(@Body ShipmentRequest shipmentRequest);

	/**
	 * Call method to get the shipment.
	 *
	 * @param request Request object to get the shipment.
	 * @return Response-object
	 */
	@POST("GetShipment")
	Call<GetShipmentResult> getShipment(@Body ShipmentRequest request);

	/**
	 * The body pairs the shipment request with the three check values; see
	 * EConnectAppService.getUpdateAvailable.
	 */
	@POST("GetUpdateAvailable")
	Call<ResponseWithResult<GetUpdateAvailableResult>> getUpdateAvailable(@Body HasUpdateAvailableRequest hasUpdateAvailableRequest);

	@POST("GetWorkFlows")
	Call<GetWorkFlowsResult> getWorkFlows(@Body ShipmentRequest shipmentRequest);

	@POST("GetMessages")
	Call<GetMessagesResult> getMessages(@Body ShipmentRequest shipmentRequest);

	@POST("GetRemarks")
	Call<GetRemarksResult> getRemarks(@Body ShipmentRequest shipmentRequest);

	/**
	 * EConnectAppService turns each returned Attachment into a LocalAttachment and starts its
	 * download.
	 */
	@POST("GetAttachments")
	Call<GetAttachmentsResult> getAttachments(@Body ShipmentRequest request);

	/**
	 * Remarks and attachments are saved with PUT, like every other write call in this interface.
	 */
	@PUT("SaveRemark")
	Call<ResponseWithDefaultResult> saveRemark(@Body RemarkSaveRequest remarkSaveRequest);

	@PUT("SaveAttachment")
	Call<ResponseWithDefaultResult> saveAttachment(@Body AttachmentSaveRequest request);

	/**
	 * First step of an attachment upload: the result holds a presigned upload URL, where the file
	 * is then sent by a plain PUT, and the public Url that is stored on the attachment.
	 */
	@POST("GetAttachmentUploadUrl")
	Call<ResponseWithResult<GetAttachmentUploadUrlResult>> getAttachmentUploadUrl(@Body GetAttachmentUploadUrlRequest request);

	@PUT("UpdateETA")
	Call<ResponseWithDefaultResult> updateEta(@Body ShipmentEtaRequest shipmentEtaRequest);

	/**
	 * SetArrival, SetBegin, SetDeparted, SetEnd and AddPosition all take the same
	 * ShipmentUpdateRequest body and differ only in path.
	 */
	@PUT("SetArrival")
	Call<ResponseWithDefaultResult> setArrival(@Body ShipmentUpdateRequest shipmentUpdateRequest);

	@PUT("SetBegin")
	Call<ResponseWithDefaultResult> setBegin(@Body ShipmentUpdateRequest shipmentUpdateRequest);

	@PUT("SetDeparted")
	Call<ResponseWithDefaultResult> setDeparted(@Body ShipmentUpdateRequest shipmentUpdateRequest);

	@PUT("SetEnd")
	Call<ResponseWithDefaultResult> setEnd(@Body ShipmentUpdateRequest shipmentUpdateRequest);

	@PUT("AddPosition")
	Call<ResponseWithDefaultResult> addPosition(@Body ShipmentUpdateRequest shipmentUpdateRequest);

	@PUT("SaveWorkFlowInput")
	Call<ResponseWithDefaultResult> saveWorkFlowInput(@Body WorkflowInputSaveRequest workflowInputSaveRequest);

	/**
	 * Like the other PUT calls, an unsuccessful ResultType in the body makes sendShipmentUpdate
	 * throw.
	 */
	@PUT("SaveMessageInput")
	Call<ResponseWithDefaultResult> saveMessageInput(@Body SaveMessageInputRequest saveMessageInputRequest);
}
