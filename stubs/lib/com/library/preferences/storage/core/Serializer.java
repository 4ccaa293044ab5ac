/*
 * Stand-in for the preferences library the app stores its settings with (not served by any
 * registry): turns stored values into text and back.
 */
package com.library.preferences.storage.core;

import java.lang.reflect.Type;

public interface Serializer {

    String serialize(Object value);

    <T> T deserialize(String text, Type type);
}
