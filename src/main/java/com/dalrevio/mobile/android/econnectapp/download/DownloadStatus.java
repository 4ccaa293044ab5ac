/*
 * Snapshot of one DownloadManager row. It adds a percentage and maps the manager's status codes to
 * the app's DownloadState values.
 */
package com.dalrevio.mobile.android.econnectapp.download;

import android.app.DownloadManager;

import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;

public class DownloadStatus {
  public long bytesSoFar;
  public long totalSize;
  public int status;
  public String reason;

  public int getPercent() {
    // Example: 512 of 2048 bytes gives 25. A total of zero or less, as before the size is known,
    // gives 0.
    return totalSize > 0 ? (int) Math.round((double) bytesSoFar / totalSize * 100) : 0;
  }

  public DownloadState getState() {
    // Pending and paused count as Running, while failed and any unrecognised code count as Failed.
    if (status==DownloadManager.STATUS_SUCCESSFUL)
      return DownloadState.Success;
    else if (status==DownloadManager.STATUS_RUNNING || status==DownloadManager.STATUS_PENDING || status==DownloadManager.STATUS_PAUSED)
      return DownloadState.Running;
    else if (status==DownloadManager.STATUS_FAILED)
      return DownloadState.Failed;
    else
      return DownloadState.Failed;
  }
}
