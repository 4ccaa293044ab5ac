/*
 * Stand-in for the preferences library the app stores its settings with (not served by any
 * registry): captures a generic type, e.g. new TypeToken<ArrayList<Remark>>() {}.
 */
package com.library.preferences.storage.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
