package com.dalrevio.mobile.android.econnectapp.service.communication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class GsonConverter<T> implements com.squareup.tape.a_2.a_3<T> {

    private final com.google.gson.f gson;
    private final Class<T> type;

    public GsonConverter(com.google.gson.f gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T a(byte[] bytes) {
        // Reading and writing both use the default charset, so stored entries stay readable only
        // while that charset is the same.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        return gson.a(reader, type);
    }

    @Override
    public void a(T t, OutputStream output) throws IOException {
        Writer writer = new OutputStreamWriter(output);
        gson.a(t, writer);
        // Closing flushes the buffered characters into output. Without it the stored entry would
        // be incomplete.
        writer.close();
    }
}
