/*
 * Event holding the number of shipment updates still waiting to be sent; toString prints it as
 * OutgoingQueueInfo(size=N).
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import java.text.MessageFormat;

public class OutgoingQueueInfo {
	public int size;
	
	public OutgoingQueueInfo(int size) {
		this.size = size;
	}
	
	@Override
	public String toString() {
		return MessageFormat.format("OutgoingQueueInfo(size={0})", size);
	}
}
