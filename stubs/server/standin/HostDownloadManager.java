/*
 * The host's DownloadManager: Robolectric's, with a new download pending (as the system reports it)
 * until the test sets its status, and the query's rows in a complete cursor (Robolectric's lacks
 * isAfterLast, which the app calls). Registered in robolectric.properties. Under the start command
 * it also carries each download out as the system does: it fetches the URL into the destination,
 * sets sizes and status (failed on an HTTP error) and sends ACTION_DOWNLOAD_COMPLETE.
 */
package standin;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * enqueue marks each request pending before Robolectric stores it, so a query reports
 * STATUS_PENDING until a test or the download thread changes the request's shadow. query copies
 * Robolectric's rows into a MatrixCursor column by column.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    private static final String[] COLUMNS = {
            DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_TITLE,
            DownloadManager.COLUMN_DESCRIPTION
    };

    /** Set by the start command: downloads are carried out, not left to the test. */
    static boolean carryOut;

    @Resetter
    public static void reset() {
        ShadowDownloadManager.reset();
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_PENDING);
        long id = super.enqueue(request);
        if (carryOut) {
            new Thread(() -> download(id, shadow)).start();
        }
        return id;
    }

    private static void download(long id, ShadowRequest request) {
        long size = fetch(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            request.setTotalSize(Math.max(size, 0));
            request.setBytesSoFar(Math.max(size, 0));
            request.setStatus(size >= 0 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        });
    }

    /** Fetches the request's URL into its destination: the size, or -1 on an HTTP or I/O error. */
    private static long fetch(ShadowRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (connection.getResponseCode() >= 400) {
                return -1;
            }
            try (InputStream in = connection.getInputStream()) {
                return Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            System.out.println("download of " + request.getUri() + " failed: " + e);
            return -1;
        }
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor rows = super.query(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        while (rows.moveToNext()) {
            // COLUMN_REASON is always 0 here, also for a failed download, where the real
            // DownloadManager reports an error code.
            cursor.addRow(new Object[] {
                    rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID)),
                    rows.getInt(rows.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                    0,
                    rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                    rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                    rows.getString(rows.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)),
                    rows.getString(rows.getColumnIndex(DownloadManager.COLUMN_URI)),
                    rows.getString(rows.getColumnIndex(DownloadManager.COLUMN_TITLE)),
                    rows.getString(rows.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION))
            });
        }
        rows.close();
        return cursor;
    }
}
