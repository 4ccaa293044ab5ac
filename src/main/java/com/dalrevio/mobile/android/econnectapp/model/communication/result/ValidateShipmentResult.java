/*
 * Result of shipment validation, adding a Valid flag to the common status fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;

import java.text.MessageFormat;

public class ValidateShipmentResult extends DefaultResult {

    public Boolean Valid;

    /**
     * Logs the full object as JSON built with the app's Gson setup, wrapped in the class name.
     */
    @Override
    public String toString() {
        return MessageFormat.format("ValidateShipmentResult({0})", GsonFactory.createGson().toJson(this));
    }
}
