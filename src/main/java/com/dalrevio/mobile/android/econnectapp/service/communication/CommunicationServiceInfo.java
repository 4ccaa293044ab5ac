/*
 * Reply event carrying the outgoing queue size and the time of the last successful server update
 * check.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import org.joda.time.DateTime;

public class CommunicationServiceInfo {
	public int queueSize;
	public DateTime lastUpdate;
	
	public CommunicationServiceInfo(int queueSize, DateTime lastUpdate) {
		this.queueSize = queueSize;
		this.lastUpdate = lastUpdate;
	}
}
