/*
 * Extends the server attachment with local download bookkeeping: size, download state and
 * progress, the download manager's ID, a local file URI, an identifier and a content type.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

import android.content.ContextWrapper;
import android.net.Uri;

import com.dalrevio.mobile.android.econnectapp.download.DownloadHelper;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.UUID;

public class LocalAttachment extends Attachment {

  public long size;

  public DownloadState downloadState;
  public long longDownloadManagerID;
  public int downloadProgress;
  public String localUri;

  protected String id;
  public String contentType;



  public LocalAttachment() {
  }

  public LocalAttachment(Attachment in) {
    super(in);
  }

  public String getId() {
    return id;
  }

  public Uri getLocalUri() {
    return Uri.parse(localUri);
  }

  public void setLocalUri(Uri uri) {
    this.localUri = uri.toString();
  }

  @Override
  public String toString() {
    return MessageFormat.format("Attachment={0}", GsonFactory.createGson().toJson(this));
  }

  /**
   * Assigns a random UUID only when no id is set, so repeated calls keep the first one.
   */
  public void generateUIDForMessage() {
    if (id == null) {
      id = UUID.randomUUID().toString();
    }
  }

  /**
   * Marks the download running at zero progress, then queues it through DownloadHelper with the
   * title and online URL. The target file is taken from the local URI's path, and the returned ID
   * is kept.
   */
  public void startDownloadOfAttachment(ContextWrapper context) {

    downloadState = DownloadState.Running;
    downloadProgress = 0;
    this.longDownloadManagerID = DownloadHelper.enqueueDownload(context,
            Title,
            onlineURL, new File(this.getLocalUri().getPath()));

  }
}
