/*
 * Declares three Retrofit endpoints of the control web service, resolved against ControlService's
 * base URL: a login post, a command list for one device, and a logfile upload.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.control;

import com.dalrevio.mobile.android.econnectapp.model.control.Command;
import com.dalrevio.mobile.android.econnectapp.model.control.Logfile;
import com.dalrevio.mobile.android.econnectapp.model.control.LoginInfo;
import com.dalrevio.mobile.android.econnectapp.model.control.Response;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit API interface of the eConnect App Control web service.
 */
public interface ControlApi {
	/**
	 * The appID becomes the {action} path segment, so each app posts to its own Login path.
	 */
	@POST("Login/{action}")
	Call<Response> login(@Path("action") String appID, @Body LoginInfo loginInfo);

	@GET("Command")
	Call<ArrayList<Command>> getCommands(@Query("deviceUUID") String deviceUUID);

	@POST("Logfile")
	Call<Response> uploadLogfile(@Body Logfile data);
}
