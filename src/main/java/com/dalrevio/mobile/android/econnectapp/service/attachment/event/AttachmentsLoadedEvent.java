package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentsResult;

/**
 * EventBus Event: The attachments were loaded and are sent to the receiver (AttachmentService).
 */
public class AttachmentsLoadedEvent {
    /**
     * Its LocalAttachments replace the service's whole list. CheckAttachmentsUpdate is stored
     * under its own key.
     */
    public GetAttachmentsResult result;

    public AttachmentsLoadedEvent(GetAttachmentsResult result) {
        this.result = result;
    }
}
