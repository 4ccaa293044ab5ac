package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

/**
 * EventBus Event: Send the count of attachments to the receiver.
 */
public class AttachmentCountEvent {
    /**
     * Size of the list at the moment the event was posted.
     */
    public int count;
}
