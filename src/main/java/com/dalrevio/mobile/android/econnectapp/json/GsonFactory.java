/*
 * Builds a Gson that writes Joda DateTime and LocalDateTime values as their ISO 8601 text and
 * parses them back when reading. When reading a ShipmentUpdate, it picks the concrete subclass
 * from the object's gsonType field. Each createGson call returns a new instance.
 */
package com.dalrevio.mobile.android.econnectapp.json;

import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentUpdate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * The app's one Gson setup, for the web services, the stored settings and the outgoing queue. Joda
 * dates are written as ISO 8601 text, and a ShipmentUpdate is read back as the subclass its
 * gsonType names (an unknown one is unreadable JSON, like a damaged entry).
 */
public class GsonFactory {

    public static Gson createGson() {
        // Each date adapter is wrapped with nullSafe, so a null date is written as JSON null, and
        // JSON null reads back as null without reaching write or read.
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                    @Override
                    public void write(JsonWriter out, DateTime value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public DateTime read(JsonReader in) throws IOException {
                        // DateTime.parse keeps the offset found in the text, so a value read back
                        // carries the offset it was written with.
                        return DateTime.parse(in.nextString());
                    }
                }.nullSafe())
                .registerTypeAdapter(LocalDateTime.class, new TypeAdapter<LocalDateTime>() {
                    @Override
                    public void write(JsonWriter out, LocalDateTime value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public LocalDateTime read(JsonReader in) throws IOException {
                        return LocalDateTime.parse(in.nextString());
                    }
                }.nullSafe())
                .registerTypeAdapter(ShipmentUpdate.class, new JsonDeserializer<ShipmentUpdate>() {
                    // Only reading is customised, and writing uses Gson's default field
                    // reflection. Reading needs a gsonType field on every stored ShipmentUpdate
                    // object.
                    @Override
                    public ShipmentUpdate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        String gsonType = json.getAsJsonObject().get("gsonType").getAsString();
                        try {
                            // The class is looked up in ShipmentUpdate's own package; for example,
                            // gsonType SaveRemarkShipmentUpdate resolves to the
                            // SaveRemarkShipmentUpdate class beside ShipmentUpdate.
                            Class<?> type = Class.forName(ShipmentUpdate.class.getPackage().getName() + "." + gsonType);
                            // Deserializing as the concrete class does not call this deserializer
                            // again, because it is registered for ShipmentUpdate exactly and not
                            // for its subclasses.
                            return context.deserialize(json, type);
                        } catch (ClassNotFoundException e) {
                            throw new JsonSyntaxException("Unknown shipment update type " + gsonType, e);
                        }
                    }
                })
                .create();
    }
}
