package com.dalrevio.mobile.android.econnectapp.json;

import com.google.gson.Gson;
import com.library.preferences.storage.core.Serializer;

import java.lang.reflect.Type;

/**
 * Lets the PreferenceStore keep values as JSON written by the app's Gson setup.
 */
public class GsonSerializer implements Serializer {

    private final Gson gson = GsonFactory.createGson();

    @Override
    public String serialize(Object value) {
        return gson.toJson(value);
    }

    @Override
    public <T> T deserialize(String text, Type type) {
        return gson.fromJson(text, type);
    }
}
