package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

/**
 * Exception thrown in case of a well known ws error that causes a logoff if thrown.
 */
public class WellKnownWebserviceExceptionThatCauseLogoff extends WellKnownWebserviceException {

	/**
	 * EConnectAppService.checkResult throws this for result codes -1, -16 and -17.
	 */
	public WellKnownWebserviceExceptionThatCauseLogoff(String detailMessage, boolean retryable) {
		super(detailMessage, retryable);
	}
 }
