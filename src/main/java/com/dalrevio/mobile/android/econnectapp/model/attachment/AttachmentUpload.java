/*
 * Carries an upload's title, filename, expiring URL and presigned upload URL.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

import org.joda.time.DateTime;

public class AttachmentUpload {
  public String Title;
  public String Filename;
  public String Url;
  public DateTime UrlExpirationDateTime;
  public String PresignedUploadUrl;
}
