/*
 * Every request passing through this OkHttp interceptor is rebuilt with an Authorization header
 * and then sent on down the chain.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.control;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the control service's credentials to each request as HTTP Basic authorization.
 */
public class AuthInterceptor implements Interceptor {

    private final String credentials;

    public AuthInterceptor(String username, String password) {
        // The header value is encoded once here and reused for every request.
        this.credentials = Credentials.basic(username, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization value the request already had.
        Request request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(request);
    }
}
