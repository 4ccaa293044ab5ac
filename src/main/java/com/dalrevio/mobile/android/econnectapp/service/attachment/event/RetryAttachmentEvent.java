package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;

/**
 * EventBus Event: Retry the download of the given attachment.
 */
public class RetryAttachmentEvent {
    /**
     * Matched by id, so another instance with the same id also works. A null value is ignored.
     */
    public LocalAttachment attachment;

    public RetryAttachmentEvent(LocalAttachment attachment) {
        this.attachment = attachment;
    }
}
