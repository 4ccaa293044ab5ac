/*
 * Result of the update check: a timestamp and one flag each for shipment, remark and attachment
 * changes.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import org.joda.time.DateTime;

public class GetUpdateAvailableResult extends DefaultResult {
    public DateTime Timestamp;
    public Boolean ShipmentUpdate;
    public Boolean RemarkUpdate;
    public Boolean AttachmentUpdate;

    /**
     * True as soon as one flag is true, checked in the order shipment, remark, attachment.
     */
    public boolean hasAnyUpdate() {
        return this.ShipmentUpdate || this.RemarkUpdate || this.AttachmentUpdate;
    }
}
