/*
 * Posted by RemarkService with its current remark list, passed by reference, not copied.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;

import java.util.ArrayList;

public class RemarkListEvent {
    public ArrayList<Remark> remarks;
}
