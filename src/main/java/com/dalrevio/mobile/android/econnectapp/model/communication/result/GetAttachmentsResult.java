/*
 * Result of fetching attachments: the attachment list, the local attachment list and a
 * CheckAttachmentsUpdate string, on top of the common status fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.model.attachment.Attachment;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;

import java.util.ArrayList;

public class GetAttachmentsResult extends DefaultResult {
    public ArrayList<Attachment> Attachments;
    public ArrayList<LocalAttachment> LocalAttachments;
    public String CheckAttachmentsUpdate;
}
