/*
 * Result of fetching a shipment, which can check its own completeness and store its parts in a
 * Prefser store. Callers are expected to check isValid before calling save, since save writes
 * whatever the fields hold.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.github.pwittchen.prefser.library.Prefser;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.settings.TempAppSettings;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Shipment;

public class GetShipmentResult extends DefaultResult {

    public Shipment Shipment;
    public String CheckShipmentUpdate;
    public Boolean Valid;

    /**
     * Writes the shipment and its check string under their AppConstants keys, then passes the
     * TempAppSettings field to TempAppSettings.save with the same store.
     */
    public void save(Prefser store) {
        store.put(AppConstants.KEY_SHIPMENT, Shipment);
        store.put(AppConstants.KEY_CHECK_SHIPMENT_UPDATE, CheckShipmentUpdate);

        TempAppSettings.save(store, TempAppSettings);
    }

    /**
     * True only when Valid is true and both the shipment and its check string are present.
     */
    public boolean isValid() {
        return Valid && this.Shipment != null && this.CheckShipmentUpdate != null;
    }

    public TempAppSettings TempAppSettings;
}
