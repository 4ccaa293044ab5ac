package com.dalrevio.mobile.android.econnectapp.service.attachment.event;

import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;

import java.util.ArrayList;

/**
 * EventBus Event: Send a list of attachments to the receiver.
 */
public class AttachmentListEvent {
    /**
     * The service's own list instance, not a copy.
     */
    public ArrayList<LocalAttachment> attachments;
}
