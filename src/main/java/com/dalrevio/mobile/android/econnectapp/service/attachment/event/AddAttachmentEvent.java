package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;

/**
 * EventBus Event: Add the given attachment to the list of attachments.
 */
public class AddAttachmentEvent {
    /**
     * Appended as is; null is not rejected.
     */
    public LocalAttachment attachment;
}
