/*
 * Event asking RemarkService to append one remark, then save and publish the list.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;

public class AddRemarkEvent {

    public Remark remark;

    public AddRemarkEvent(Remark remark) {
        this.remark = remark;
    }
}
