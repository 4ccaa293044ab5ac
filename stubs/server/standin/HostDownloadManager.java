/*
 * The host's DownloadManager: Robolectric's, with a new download pending (as the system reports it)
 * until the test sets its status, and the query's rows in a complete cursor (Robolectric's lacks
 * isAfterLast, which the app calls). Registered in robolectric.properties.
 */
package standin;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    private static final String[] COLUMNS = {
            DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_TITLE,
            DownloadManager.COLUMN_DESCRIPTION
    };

    @Resetter
    public static void reset() {
        ShadowDownloadManager.reset();
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        ((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
        return super.enqueue(request);
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor rows = super.query(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        while (rows.moveToNext()) {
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
