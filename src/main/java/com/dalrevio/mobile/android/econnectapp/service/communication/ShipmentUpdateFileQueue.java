/*
 * Tape FileObjectQueue of ShipmentUpdate entries, stored as JSON through GsonConverter with the
 * app's Gson setup, so queued entries survive process restarts.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.squareup.tape.FileObjectQueue;

import java.io.File;
import java.io.IOException;

public class ShipmentUpdateFileQueue extends FileObjectQueue<ShipmentUpdate> {

    public ShipmentUpdateFileQueue(File file) throws IOException {
        super(file, new GsonConverter<ShipmentUpdate>(GsonFactory.createGson(), ShipmentUpdate.class));
    }
}
