/*
 * Builds one Retrofit client for the control web service and wraps two of its calls in blocking
 * methods that log failures instead of throwing them. The constructor reads the static baseUrl,
 * username and password once, so changing them later affects only instances created afterwards.
 * login and getCommands each execute their call on the calling thread, pass the Retrofit response
 * to the inherited checkResponse, and hand any exception to LogUtil.logException. getApi exposes
 * the raw interface for calls without a wrapper here, such as uploadLogfile.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.control;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.model.control.Command;
import com.dalrevio.mobile.android.econnectapp.model.control.LoginInfo;
import com.dalrevio.mobile.android.econnectapp.model.control.Response;
import com.dalrevio.mobile.android.econnectapp.service.communication.HttpClientBase;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ControlService extends HttpClientBase {
    public static String baseUrl = "https://control.example/TempAppControlWS/1.0/api/";
    public static String username = "YOUR_WS_USERNAME";
    public static String password = "YOUR_WS_PASSWORD";
    private final ControlApi api;

    public ControlApi getApi() {
        return api;
    }

    public ControlService() {
        // Reads may wait up to 60 s, while connecting and writing give up after 15 s; every
        // request passes through an AuthInterceptor built from the credentials as they stand at
        // construction.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor(username, password))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson()))
                .client(httpClient)
                .build();

        api = retrofit.create(ControlApi.class);
    }

    /**
     * Nothing is returned, so success and failure look the same to the caller, who sees an error
     * only in the log.
     */
    public void login(String appID, LoginInfo loginInfo) {
        Call<Response> loginCall = api.login(appID, loginInfo);
        try {
            checkResponse(loginCall.execute());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Returns null when execute, checkResponse or anything else throws, and body() may itself be
     * null, so callers must handle null as well as an empty list.
     */
    public ArrayList<Command> getCommands(String deviceUUID) {
        Call<ArrayList<Command>> commandCall = api.getCommands(deviceUUID);
        ArrayList<Command> result = null;
        try {
            retrofit2.Response<ArrayList<Command>> responseWithCommands = commandCall.execute();
            checkResponse(responseWithCommands);
            result = responseWithCommands.body();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return result;
    }
}
