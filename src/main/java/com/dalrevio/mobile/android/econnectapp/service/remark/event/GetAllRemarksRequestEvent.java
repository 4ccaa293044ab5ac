/*
 * Empty request event; RemarkService answers it with the list and the count.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

public class GetAllRemarksRequestEvent {

    public GetAllRemarksRequestEvent() {
    }
}
