/*
 * Declares one GET of version.json, resolved against UpdateService's base URL and parsed into
 * VersionInfo.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.update;

import com.dalrevio.mobile.android.econnectapp.model.update.VersionInfo;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit API interface.
 * 
 */
public interface UpdateApi {
	
	@GET("version.json")
	Call<VersionInfo> getVersionInfo();

}
