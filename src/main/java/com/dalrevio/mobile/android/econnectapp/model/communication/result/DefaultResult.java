/*
 * Status fields shared by every result type: a numeric code, its text and its ResultType.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.model.communication.ResultType;

public class DefaultResult {
    public int ResultCode;
    public String ResultText;
    public ResultType ResultType;
}
