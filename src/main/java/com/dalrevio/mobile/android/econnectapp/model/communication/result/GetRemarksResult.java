/*
 * Result carrying the remarks list and a CheckRemarksUpdate string alongside the common status
 * fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;

import java.util.ArrayList;

public class GetRemarksResult extends DefaultResult {
    public String CheckRemarksUpdate;
    public ArrayList<Remark> Remarks;
}
