/*
 * Reply type for operations whose result needs only the common code, text and type.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.response;

import com.dalrevio.mobile.android.econnectapp.model.communication.result.DefaultResult;

public class ResponseWithDefaultResult extends ResponseWithResult<DefaultResult> {
}
