/*
 * Result carrying an attachment URL and an upload URL.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

public class PresignedUploadUrlResult extends DefaultResult {
    public String AttachmentUrl;
    public String UploadUrl;
}
