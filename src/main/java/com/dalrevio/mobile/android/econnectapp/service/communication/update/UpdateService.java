/*
 * Builds a Retrofit client for the update server and fetches VersionInfo with one blocking call.
 * Unlike the other services it does not extend HttpClientBase and has its own checkResponse. Every
 * failure it raises, whether an I/O error or a null or unsuccessful response, is marked retryable.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.update;

import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.model.update.VersionInfo;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WebserviceException;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateService {

	/**
	 * Folder of version.json. Read once in the constructor, like ControlService.baseUrl.
	 */
	public static String baseUrl = "https://update.example:8043/eConnectApp/";

	private String getBaseUrl() {
		return baseUrl;
	}

	private final UpdateApi api;
	private final Retrofit retrofit;

	public UpdateService() {
		// A default client: no timeouts or interceptors are set here, so OkHttp's defaults apply
		// and no credentials are added.
		final OkHttpClient httpClient = new OkHttpClient.Builder().build();

		retrofit = new Retrofit.Builder()
				.baseUrl(getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson()))
				.client(httpClient)
				.build();

		api = retrofit.create(UpdateApi.class);
	}

	public VersionInfo getVersionInfo() throws WebserviceException {
		final Call<VersionInfo> call = api.getVersionInfo();
		try {
			final Response<VersionInfo> response = call.execute();
			checkResponse(response);
			// A successful response can still have a null body, which is returned as is.
			return response.body();
		}
		catch (IOException e) {
			throw new WebserviceException(e, true);
		}
	}

	/**
	 * For example, HTTP 404 with the reason "Not Found" throws "WS server error 404 - Not Found",
	 * marked retryable.
	 */
	private void checkResponse(Response<?> response) throws WebserviceException {
		if (response == null) {
			throw new WebserviceException("WS response is null", true);
		}
		else if (!response.isSuccess()) {
			throw new WebserviceException("WS server error " + response.code() + " - " + response.message(), true);
		}
	}

}
