package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

/**
 * Exception thrown in case of a well known ws error.
 */
public class WellKnownWebserviceException extends WebserviceException {

	/**
	 * Only the type differs from the base class, so callers can catch it separately.
	 */
	public WellKnownWebserviceException(String detailMessage, boolean retryable) {
		super(detailMessage, retryable);
	}
 }
