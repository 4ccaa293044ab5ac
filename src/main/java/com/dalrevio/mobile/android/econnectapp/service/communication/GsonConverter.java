/*
 * Tape queue converter that stores each entry as Gson JSON and reads it back as the fixed class
 * given.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class GsonConverter<T> implements FileObjectQueue.Converter<T> {

    private final Gson gson;
    private final Class<T> type;

    public GsonConverter(Gson gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T from(byte[] bytes) {
        // Both this reader and the writer below use the platform default charset, so reading and
        // writing agree on the same device.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        return gson.fromJson(reader, type);
    }

    @Override
    public void toStream(T t, OutputStream output) throws IOException {
        Writer writer = new OutputStreamWriter(output);
        gson.toJson(t, writer);
        // Closing flushes the buffered characters into the output, so the JSON is not left cut
        // short. It also closes the stream Tape passed in.
        writer.close();
    }
}
