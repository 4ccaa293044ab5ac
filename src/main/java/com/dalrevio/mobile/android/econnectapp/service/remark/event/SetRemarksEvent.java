/*
 * Event carrying a remarks result, which RemarkService takes as its new full list and from which
 * it stores the update-check flag.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetRemarksResult;

public class SetRemarksEvent {

    public GetRemarksResult result;

    public SetRemarksEvent(GetRemarksResult result) {
        this.result = result;
    }
}
