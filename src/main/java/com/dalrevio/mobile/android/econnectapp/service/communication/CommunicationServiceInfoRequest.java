/*
 * Empty event posted to ask CommunicationService for a CommunicationServiceInfo reply.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

public class CommunicationServiceInfoRequest {

}
