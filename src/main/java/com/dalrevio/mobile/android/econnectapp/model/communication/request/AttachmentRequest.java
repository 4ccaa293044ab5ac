/*
 * Wraps a single Attachment as the body of an attachment request.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.request;

import com.dalrevio.mobile.android.econnectapp.model.attachment.Attachment;

public class AttachmentRequest {

  public Attachment Attachment;

}
