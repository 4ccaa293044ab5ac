/*
 * Both directions use one Gson, built by GsonFactory when the serializer is created, so Joda dates
 * and ShipmentUpdate subclasses kept through Prefser read back as they were written.
 */
package com.dalrevio.mobile.android.econnectapp.json;

import com.github.pwittchen.prefser.library.JsonConverter;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Lets Prefser keep values as JSON written by the app's Gson setup.
 */
public class GsonSerializer implements JsonConverter {

    private final Gson gson = GsonFactory.createGson();

    @Override
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    @Override
    public <T> String toJson(T object, Type typeOfT) {
        return gson.toJson(object, typeOfT);
    }
}
