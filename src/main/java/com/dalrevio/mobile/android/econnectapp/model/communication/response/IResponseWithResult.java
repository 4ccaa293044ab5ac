/*
 * Interface for service replies that carry one result object, typed as DefaultResult or a
 * subclass.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.response;

import com.dalrevio.mobile.android.econnectapp.model.communication.result.DefaultResult;

public interface IResponseWithResult<T extends DefaultResult> {

    T getResult();

}
