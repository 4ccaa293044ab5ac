package com.dalrevio.mobile.android.econnectapp.service.communication;

import org.joda.time.DateTime;

/**
 * Reply to CommunicationServiceInfoRequest. lastUpdate is null until the first check.
 */
public class CommunicationServiceInfo {
	public int queueSize;
	public DateTime lastUpdate;
	
	public CommunicationServiceInfo(int query, DateTime lastUpdate) {
		this.queueSize = query;
		this.lastUpdate = lastUpdate;
	}
}
