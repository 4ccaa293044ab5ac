/*
 * Wraps the shipment web service in blocking methods that execute one Retrofit call each, pass the
 * response to the inherited checkResponse, and then check the DefaultResult in the body with
 * checkResult before returning it. Retrofit and the OkHttp client are built lazily on the first
 * getApi call, from the base URL chosen in the constructor. I/O errors are wrapped as retryable
 * WebserviceExceptions, while a null or unsuccessful result is not retryable. Shipment-not-found,
 * expired and revoked results raise the logoff subclass. getAttachments also starts downloads of
 * the listed files, and sendShipmentUpdate first uploads a file to a presigned URL when the update
 * saves an attachment.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

import android.content.ContextWrapper;
import android.net.Uri;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.util.attachments.AttachmentStorage;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.model.attachment.Attachment;
import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.model.communication.ResultCode;
import com.dalrevio.mobile.android.econnectapp.model.communication.ResultType;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.GetAttachmentUploadUrlRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.HasUpdateAvailableRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.request.UpdateAvailableRequest;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.IResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.response.ResponseWithResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.DefaultResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentUploadUrlResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetMessagesResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetRemarksResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetShipmentResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetUpdateAvailableResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetWorkFlowsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.ValidateShipmentResult;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.SaveAttachmentShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.service.communication.HttpClientBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EConnectAppService extends HttpClientBase {
	public static String productionUrl = "https://service.example/TempApp/TempAppService.svc/";
	public static String demoUrl = "https://demo.example/TempApp/TempAppService.svc/";
	/**
	 * Read only when initApi builds Retrofit, so changing it or the static URLs afterwards does
	 * not reach an api already built.
	 */
	private String baseUrl = productionUrl;

	/**
	 * Resolves the localized not-found message in checkResult and locates the incoming directory
	 * for downloads.
	 */
	private ContextWrapper context;
	private EConnectAppApi api;
	/**
	 * Stays null until initApi runs; uploadAttachment uses it directly, which works because
	 * getAttachmentUploadUrl calls getApi first.
	 */
	private OkHttpClient httpClient = null;

	public EConnectAppService(ContextWrapper context) {
		this.context = context;
		selectBaseUrl();
	}

	/**
	 * Currently always picks productionUrl.
	 */
	private void selectBaseUrl() {
		baseUrl = productionUrl;
	}

	/**
	 * createHttpClient is inherited; its client is also kept in the field so uploadAttachment can
	 * send raw requests to the presigned URL.
	 */
	private void initApi() {
		httpClient = createHttpClient();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson()))
				.client(httpClient)
				.build();
		LogUtil.logDebug("Base URL = " + baseUrl);
		api = retrofit.create(EConnectAppApi.class);
	}

	private EConnectAppApi getApi() {
		if (api == null) {
			initApi();
		}
		return api;
	}

	/**
	 * A null result throws a non-retryable exception. A non-Success ResultType maps as follows:
	 * NoShipmentFound throws the logoff exception with the localized text, ShipmentExpired or
	 * ShipmentRevoked throw it with the server text, and any other code throws a plain
	 * WebserviceException. None of these is retryable, because repeating the same request would
	 * get the same answer.
	 */
	private void checkResult(DefaultResult result) throws WebserviceException {
		if (result == null) {
			throw new WebserviceException("WS request error: result is null ", false);
		}

		if (result.ResultType != ResultType.Success) {
			if (result.ResultCode == ResultCode.NoShipmentFound) {
				throw new WellKnownWebserviceExceptionThatCauseLogoff(context.getString(R.string.ws_error_not_shipment_found), false);
			}
			else if ((result.ResultCode == ResultCode.ShipmentExpired) || (result.ResultCode == ResultCode.ShipmentRevoked)) {
				// The pattern puts argument 1 first, so the message reads as the ResultText
				// followed by the ResultCode in parentheses.
				throw new WellKnownWebserviceExceptionThatCauseLogoff(MessageFormat.format("{1} ({0})", result.ResultCode, result.ResultText), false);
			}
			else {
				throw new WebserviceException(MessageFormat.format("{1} ({0})", result.ResultCode, result.ResultText), false);
			}
		}
	}

	/**
	 * checkResult throws before Valid is read, so a returned value always comes from a Success
	 * result.
	 */
	public boolean validateShipment(ShipmentRequest shipmentRequest) throws WebserviceException {
		final Call<ValidateShipmentResult> call = getApi().validateShipment(shipmentRequest);
		try {
			final Response<ValidateShipmentResult> response = call.execute();
			checkResponse(response);
			final ValidateShipmentResult result = response.body();
			LogUtil.logDebug("result=" + result);
			checkResult(result);
			return result.Valid;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	public GetShipmentResult getShipment(ShipmentRequest request) throws WebserviceException {
		GetShipmentResult result;
		final Call<GetShipmentResult> call = getApi().getShipment(request);

		try {
			final Response<GetShipmentResult> response = call.execute();
			checkResponse(response);
			result = response.body();

			checkResult(result);
			// checkResult passing is not enough: Valid must be non-null and true and a Shipment
			// must be present, otherwise a retryable exception is thrown. The SLA sort IDs are set
			// on the shipment before it reaches the caller.
			if (result != null && result.Valid != null && result.Valid && result.Shipment != null) {
				if (result.Shipment != null) {
					result.Shipment.setSLASortIDs();
				}
			}
			else {
				throw new WebserviceException("GetShipmentResult is null", true);
			}
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
		return result;
	}

	/**
	 * The three check values are copied unchanged into an UpdateAvailableRequest next to the
	 * shipment request, and the reply is unwrapped from ResponseWithResult before checkResult.
	 */
	public GetUpdateAvailableResult getUpdateAvailable(ShipmentRequest shipmentRequest, String checkShipmentUpdate, String checkRemarksUpdate, String checkAttachmentsUpdate) throws WebserviceException {
		HasUpdateAvailableRequest request = new HasUpdateAvailableRequest();
		request.shipmentRequest = shipmentRequest;
		request.updateAvailableRequest = new UpdateAvailableRequest();
		request.updateAvailableRequest.CheckShipmentUpdate = checkShipmentUpdate;
		request.updateAvailableRequest.CheckRemarksUpdate = checkRemarksUpdate;
		request.updateAvailableRequest.CheckAttachmentsUpdate = checkAttachmentsUpdate;

		final Call<ResponseWithResult<GetUpdateAvailableResult>> call = getApi().getUpdateAvailable(request);
		try {
			final Response<ResponseWithResult<GetUpdateAvailableResult>> response = call.execute();
			checkResponse(response);
			final GetUpdateAvailableResult result = response.body().getResult();
			checkResult(result);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	public GetWorkFlowsResult getWorkFlows(ShipmentRequest shipmentRequest) throws WebserviceException {
		final Call<GetWorkFlowsResult> call = getApi().getWorkFlows(shipmentRequest);
		try {
			final Response<GetWorkFlowsResult> response = call.execute();
			checkResponse(response);
			final GetWorkFlowsResult result = response.body();
			checkResult(result);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	public GetMessagesResult getMessages(ShipmentRequest shipmentRequest) throws WebserviceException {
		final Call<GetMessagesResult> call = getApi().getMessages(shipmentRequest);
		try {
			final Response<GetMessagesResult> response = call.execute();
			checkResponse(response);
			final GetMessagesResult result = response.body();
			checkResult(result);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	public GetRemarksResult getRemarks(ShipmentRequest shipmentRequest) throws WebserviceException {
		final Call<GetRemarksResult> call = getApi().getRemarks(shipmentRequest);
		try {
			final Response<GetRemarksResult> response = call.execute();
			checkResponse(response);
			final GetRemarksResult result = response.body();
			checkResult(result);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	public GetAttachmentsResult getAttachments(ShipmentRequest shipmentRequest) throws WebserviceException {
		final Call<GetAttachmentsResult> call = getApi().getAttachments(shipmentRequest);
		try {
			final Response<GetAttachmentsResult> response = call.execute();
			checkResponse(response);
			GetAttachmentsResult result = response.body();
			checkResult(result);
			// convert to LocalAttachments
			result.LocalAttachments = new ArrayList<LocalAttachment>();
			// A null Attachments list leaves LocalAttachments empty rather than null, so
			// downloadAttachments always gets a list to iterate.
			if (result.Attachments != null) {
				for (final Attachment attachment : result.Attachments) {
					result.LocalAttachments.add(new LocalAttachment(attachment));
				}
			}
			downloadAttachments(result.LocalAttachments);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	/**
	 * Each attachment is marked Failed before the path check. Only a file name that resolves
	 * inside the incoming directory gets a local file Uri and a download start; a rejected name
	 * keeps Failed and is skipped.
	 */
	private void downloadAttachments(ArrayList<LocalAttachment> localAttachments) {
		for (final LocalAttachment attachment : localAttachments) {
			File dir = AttachmentStorage.createIncomingDirectory(context);
			File target = new File(dir, attachment.FileName);
			attachment.downloadState = DownloadState.Failed;
			if (!isInsideDirectory(dir, target)) {
				LogUtil.logDebug("Attachment file name outside incoming directory: " + attachment.FileName);
				continue;
			}
			attachment.setLocalUri(Uri.fromFile(target));
			attachment.startDownloadOfAttachment(context);
		}
	}

	/**
	 * Compares canonical paths, which resolves ".." and symbolic links. For example, with dir
	 * /data/in and file name "../x", the file resolves to /data/x, which does not start with
	 * "/data/in/", so the result is false.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			final String base = dir.getCanonicalPath();
			final String path = file.getCanonicalPath();
			// The trailing separator keeps a sibling with a longer name from matching: /data/in2/x
			// starts with "/data/in" but not with "/data/in/".
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e) {
			// A path that cannot be canonicalized counts as outside, so its download is never
			// started.
			return false;
		}
	}

	/**
	 * Returns true or throws; there is no false return. An attachment update uploads its file
	 * first, so attachment.onlineURL is set before getWSCall is asked for the call.
	 */
	public boolean sendShipmentUpdate(final ShipmentUpdate shipmentUpdate) throws WebserviceException {
		if (shipmentUpdate instanceof SaveAttachmentShipmentUpdate) {
			uploadAttachment((SaveAttachmentShipmentUpdate) shipmentUpdate);
		}

		LogUtil.logDebug("Send shipment update " + shipmentUpdate);
		final Call wsCall = shipmentUpdate.getWSCall(getApi());
		if (wsCall == null) {
			// A missing call is not retryable, since the same update would build the same null
			// call again.
			throw new WebserviceException(MessageFormat.format("Shipment update call is null - {0}", shipmentUpdate), false);
		}

		try {
			final Response response = wsCall.execute();
			checkResponse(response);

			// The raw Call has no type, so the body is cast to IResponseWithResult to reach the
			// DefaultResult for checkResult.
			final IResponseWithResult responseWithResult = (IResponseWithResult) response.body();
			checkResult(responseWithResult.getResult());
			LogUtil.logDebug("Send shipment update done " + shipmentUpdate);
			return true;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	/**
	 * Asks the service for a presigned URL, PUTs the local file there, and on success stores the
	 * public Url on the attachment.
	 */
	private void uploadAttachment(final SaveAttachmentShipmentUpdate update) throws WebserviceException {
		try {
			GetAttachmentUploadUrlResult getAttachmentUploadUrlResult = getAttachmentUploadUrl(update);
			LogUtil.logDebug("Start upload to " + getAttachmentUploadUrlResult.AttachmentUpload.PresignedUploadUrl);
			// The file is streamed rather than loaded into memory. Its declared length comes from
			// attachment.size, so that field must equal the file's byte count.
			final RequestBody requestBody = new RequestBody() {
				@Override
				public MediaType contentType() {
					return MediaType.parse("application/octet-stream");
				}

				@Override
				public long contentLength() throws IOException {
					return update.attachment.size;
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					Source source = null;
					try {
						// The file is reopened on every writeTo, so each write starts at the first
						// byte, and it is closed in finally even when writing fails.
						source = Okio.source(new FileInputStream(update.attachment.getLocalUri().getPath()));
						sink.writeAll(source);
					}
					finally {
						Util.closeQuietly(source);
					}
				}
			};

			final Request request = new Request.Builder()
					.url(getAttachmentUploadUrlResult.AttachmentUpload.PresignedUploadUrl)
					.put(requestBody)
					.build();

			// The raw OkHttp client is used because the presigned URL is absolute and lies outside
			// the Retrofit base URL.
			final okhttp3.Response response = httpClient.newCall(request).execute();
			// Only the status is read, so the body is released at once.
			response.body().close();

			if (!response.isSuccessful()) {
				// Any non-2xx status is retryable, and the message carries the HTTP code and
				// reason.
				throw new WebserviceException(MessageFormat.format("Failed to upload attachment {0} {1}", response.code(), response.message()), true);
			}
			LogUtil.logDebug("Successful upload to " + getAttachmentUploadUrlResult.AttachmentUpload.PresignedUploadUrl);
			update.attachment.onlineURL = getAttachmentUploadUrlResult.AttachmentUpload.Url;
		}
		catch (WebserviceException e) {
			throw e;
		}
		catch (NullPointerException e) {
			throw new WebserviceException(e, false);
		}
		catch (Exception e) {
			throw new WebserviceException(e, true);
		}
	}

	/**
	 * Only Title and FileName are copied into a new Attachment for the request; the shipment
	 * request is taken from update.request.
	 */
	private GetAttachmentUploadUrlResult getAttachmentUploadUrl(SaveAttachmentShipmentUpdate update) throws WebserviceException {
		final GetAttachmentUploadUrlRequest getAttachmentUploadUrlRequest = new GetAttachmentUploadUrlRequest();
		getAttachmentUploadUrlRequest.shipmentRequest = update.request;
		getAttachmentUploadUrlRequest.uploadAttachmentRequest = new Attachment();
		getAttachmentUploadUrlRequest.uploadAttachmentRequest.Title = update.attachment.Title;
		getAttachmentUploadUrlRequest.uploadAttachmentRequest.FileName = update.attachment.FileName;

		final Call<ResponseWithResult<GetAttachmentUploadUrlResult>> call = getApi().getAttachmentUploadUrl(getAttachmentUploadUrlRequest);
		try {
			final Response<ResponseWithResult<GetAttachmentUploadUrlResult>> response = call.execute();
			checkResponse(response);
			final GetAttachmentUploadUrlResult result = response.body().getResult();
			checkResult(result);
			return result;
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}
}
