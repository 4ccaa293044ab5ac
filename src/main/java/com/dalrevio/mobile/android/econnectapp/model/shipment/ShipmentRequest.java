/*
 * Identifies a shipment by numeric identifier and PIN, with the device language filled in at
 * construction.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import java.text.MessageFormat;
import java.util.Locale;

public class ShipmentRequest {
    public long Identifier;
    public String Pin;
    public String Language;

    public ShipmentRequest() {
        Language = Locale.getDefault().getLanguage();
    }

    @Override
    public String toString(){
        return MessageFormat.format("shipmentRequest(ID={0};Pin={1})", this.Identifier, this.Pin);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Equality uses Pin (null-safe) and Identifier only; Language is ignored, as it is in
        // hashCode and toString.
        if (o != null && o instanceof ShipmentRequest) {
            ShipmentRequest other = (ShipmentRequest) o;
            if ((this.Pin == null ? other.Pin == null : this.Pin.equals(other.Pin)) && this.Identifier == other.Identifier) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of Identifier; Identifier 5 with a null Pin gives
        // (17+5)*31 = 682.
        int result = 17 + (int) this.Identifier;
        result = result * 31 + (this.Pin == null ? 0 : this.Pin.hashCode());
        return result;
    }
}
