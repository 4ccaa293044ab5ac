/*
 * Stand-in for the preferences library the app stores its settings with (not served by any
 * registry): keeps each value in the app's SharedPreferences as the text its Serializer makes.
 */
package com.library.preferences.storage.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

public class PreferenceStore {

    private final SharedPreferences preferences;
    private final Serializer serializer;

    public PreferenceStore(Context context, Serializer serializer) {
        this.preferences = context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    /**
     * Storing null removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            preferences.edit().putString(key, serializer.serialize(value)).commit();
        }
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        return read(key, type, defaultValue);
    }

    public <T> T get(String key, TypeToken<T> type, T defaultValue) {
        return read(key, type.getType(), defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    private <T> T read(String key, Type type, T defaultValue) {
        String text = preferences.getString(key, null);
        return text == null ? defaultValue : serializer.<T>deserialize(text, type);
    }
}
