package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

/**
 * EventBus Event: Send us an AttachmentCountEvent.
 */
public class GetAttachmentCountRequestEvent {

}
