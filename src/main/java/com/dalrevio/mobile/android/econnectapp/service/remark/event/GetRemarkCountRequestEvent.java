/*
 * Empty request event; RemarkService answers it with only a RemarkCountEvent.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

public class GetRemarkCountRequestEvent {
    public GetRemarkCountRequestEvent() {
    }
}
