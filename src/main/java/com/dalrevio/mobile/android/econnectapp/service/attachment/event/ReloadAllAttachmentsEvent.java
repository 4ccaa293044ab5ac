/*
 * Empty class with no fields or methods; only its type can carry meaning.
 */
package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

public class ReloadAllAttachmentsEvent {

}
