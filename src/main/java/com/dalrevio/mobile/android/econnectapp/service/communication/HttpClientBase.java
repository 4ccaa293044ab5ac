/*
 * Base for web service clients. It builds an OkHttp client with fixed timeouts and turns null or
 * unsuccessful Retrofit responses into WebserviceExceptions.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WebserviceException;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;

public class HttpClientBase {

    protected OkHttpClient createHttpClient() {
        // Reads may take up to 60 seconds, while connecting and writing are limited to 15 seconds
        // each.
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A null response and a non-success status both throw, passing true as the exception's second
     * argument. Example: status 404 with message "Not Found" gives "Not Found (404)", because the
     * pattern puts argument 1 first.
     */
    public static void checkResponse(Response<?> response) throws WebserviceException {
        if (response == null)
            throw new WebserviceException("WS response is null", true);
        else if (!response.isSuccess()){
            throw new WebserviceException(MessageFormat.format("{1} ({0})", response.code(), response.message()), true);
        }
    }
}
