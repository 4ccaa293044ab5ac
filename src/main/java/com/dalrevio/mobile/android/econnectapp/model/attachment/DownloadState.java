/*
 * Tracks a local attachment's download as running, failed or succeeded.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

public enum  DownloadState {
  Running, Failed, Success
}
