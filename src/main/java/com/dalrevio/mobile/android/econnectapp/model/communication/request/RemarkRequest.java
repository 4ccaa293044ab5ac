/*
 * Wraps a single Remark as the body of a remark request.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;

public class RemarkRequest {

  public Remark Remark;

}
