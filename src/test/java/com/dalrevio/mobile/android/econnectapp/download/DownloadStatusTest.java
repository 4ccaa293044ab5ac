/*
 * Checks how DownloadStatus maps a system DownloadManager status and its byte counts to the app's
 * DownloadState and a percentage.
 */
package com.dalrevio.mobile.android.econnectapp.download;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;

import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;

import org.junit.Test;

public class DownloadStatusTest {

    private static DownloadStatus status(int status, long bytesSoFar, long totalSize) {
        DownloadStatus downloadStatus = new DownloadStatus();
        downloadStatus.status = status;
        downloadStatus.bytesSoFar = bytesSoFar;
        downloadStatus.totalSize = totalSize;
        return downloadStatus;
    }

    @Test
    public void systemStatusesMapToTheAppsStatesAndPercent() {
        assertEquals(DownloadState.Running, status(DownloadManager.STATUS_PENDING, 0, -1).getState());
        assertEquals(DownloadState.Running, status(DownloadManager.STATUS_PAUSED, 0, 0).getState());
        assertEquals(DownloadState.Success, status(DownloadManager.STATUS_SUCCESSFUL, 0, 0).getState());
        assertEquals(DownloadState.Failed, status(DownloadManager.STATUS_FAILED, 0, 0).getState());
        // A value that matches none of the DownloadManager statuses is expected to count as
        // Failed.
        assertEquals(DownloadState.Failed, status(0, 0, 0).getState());
        // A total size of -1 means the size is unknown, so the percent stays 0 even after 10 bytes
        // have arrived.
        assertEquals(0, status(DownloadManager.STATUS_PENDING, 10, -1).getPercent());
        assertEquals(33, status(DownloadManager.STATUS_RUNNING, 1, 3).getPercent());
        // 2 of 3 bytes gives 67, not 66, so the percent is rounded rather than truncated.
        assertEquals(67, status(DownloadManager.STATUS_RUNNING, 2, 3).getPercent());
    }
}
