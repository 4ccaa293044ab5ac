/*
 * Result of the attachment upload URL request, adding the upload details to the common status
 * fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.model.attachment.AttachmentUpload;

import java.text.MessageFormat;

public class GetAttachmentUploadUrlResult extends DefaultResult {
    public AttachmentUpload AttachmentUpload;


    /**
     * Serializes the whole object, status fields included, to JSON with the app's Gson setup and
     * prefixes it with the class name for logging.
     */
    @Override
    public String toString() {
        return MessageFormat.format("GetAttachmentUploadUrlResult={0}", GsonFactory.createGson().toJson(this));
    }
}
