/*
 * Carries a retryable flag fixed at construction, around a message or a cause, which callers read
 * through getRetryable to decide on retrying.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

public class WebserviceException extends Exception {
	
	private boolean retryable;
	
	public boolean getRetryable() {
		return retryable;
	}

	public WebserviceException(String detailMessage, boolean retryable) {
		super(detailMessage);
		this.retryable = retryable;
	}

	public WebserviceException(Exception e, boolean retryable) {
		super(e);
		this.retryable = retryable;
	}
 }
