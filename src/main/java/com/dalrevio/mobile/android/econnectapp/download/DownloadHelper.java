/*
 * Works with the system DownloadManager and with viewing files. enqueueDownload starts a download
 * into a given file and returns an id. queryStatus uses that id to read progress and state from
 * the manager into a DownloadStatus. openFile hands a local file to an app that can view it,
 * taking the MIME type from the file extension.
 */
package com.dalrevio.mobile.android.econnectapp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class DownloadHelper {

  public static long enqueueDownload(ContextWrapper context, String downloadTitle, String url, File destinationFile) {
    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setDescription("Download of " + destinationFile.getName());
    request.setTitle(downloadTitle);
    request.setDestinationUri(Uri.fromFile(destinationFile));
    // A progress notification is shown while the download runs, but the download is kept out of
    // the system Downloads list.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    request.setVisibleInDownloadsUi(false);
    // The returned id is the only handle to this download and must be kept for queryStatus.
    return manager.enqueue(request);
  }

  public static void openFile(Context context, Uri file) throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    File in = new File(file.getPath());
    // If the file does not exist, nothing happens: no intent is started and no exception is
    // thrown.
    if (in.exists()) {
      // Example: "Report.PDF" becomes ["report", "pdf"] and "pdf" is looked up. A name with no dot
      // gives a single token, so the whole name is tested as an extension.
      String[] tokens = in.getName().toLowerCase().split("[.]");
      if (tokens != null && tokens.length > 0) {
        if (MimeTypeMap.getSingleton().hasExtension(tokens[tokens.length - 1])) {
          String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tokens[tokens.length - 1]);
          if (mimeType != null && mimeType.length() > 0) {
            intent.setDataAndType(file, MimeTypeMap.getSingleton().getMimeTypeFromExtension(tokens[tokens.length - 1]));
          } else {
            intent.setDataAndType(file, "*/*");
          }
        } else {
          intent.setDataAndType(file, "*/*");
        }
      } else {
        intent.setDataAndType(file, "*/*");
      }
      // If no app handles the intent, startActivity throws, and the throws clause passes that to
      // the caller.
      context.startActivity(intent);
    }
  }

  public static DownloadStatus queryStatus(Context context, long downloadId) {
    DownloadManager d = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(downloadId);
    DownloadStatus status = null;
    Cursor c = d.query(query);
    // On an empty result the cursor ends up after the last row, so an unknown id makes the method
    // return null.
    c.moveToFirst();
    if (!c.isAfterLast()) {
      status = new DownloadStatus();
      status.bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
      status.totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
      status.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
      status.reason = c.getString(c.getColumnIndex(DownloadManager.COLUMN_REASON));

      Log.v("DownloadManager",
              "DownloadManager  " + downloadId + "  "
                      + "Bytes = " + status.bytesSoFar + "/" + status.totalSize + "  "
                      + "State = " + status.status + "  "
                      + "StateDesc = " + status.reason);
    }
    // The cursor is closed on both paths before returning.
    c.close();
    return status;
  }

}
