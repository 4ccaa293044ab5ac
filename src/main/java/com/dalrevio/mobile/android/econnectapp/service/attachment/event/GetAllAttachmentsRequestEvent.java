package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

/**
 * EventBus Event: Send us an AttachmentListEvent.
 */
public class GetAllAttachmentsRequestEvent {
}
