/*
 * Shows an available app version with its change log, lets the user postpone or start the update,
 * downloads the package through the system DownloadManager and opens it for install when the
 * download finishes. The version data arrives as a Parceler-wrapped intent extra. Tapping update
 * now enqueues the download, keeps its id in downloadId and starts a handler loop that polls
 * progress every second. A broadcast receiver registered in onCreate and removed in onDestroy
 * reacts to download completion by querying that same id and handing the local URI to
 * installUpdate. Across recreation, downloadId, the percentage and whether the progress bar was
 * visible travel in the saved state bundle.
 */
package com.dalrevio.mobile.android.econnectapp.ui.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.update.VersionInfo;
import com.dalrevio.mobile.android.econnectapp.download.DownloadHelper;
import com.dalrevio.mobile.android.econnectapp.download.DownloadStatus;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

import java.io.File;
import java.text.MessageFormat;

import org.parceler.Parcels;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Intent extra keys: the caller supplies the wrapped VersionInfo under EXTRA_VERSION_INFO, and
     * when the user postpones it gets EXTRA_UPDATE_LATER set to true in the result.
     */
    public static String EXTRA_VERSION_INFO = "VERSION_INFO";
    public static String EXTRA_UPDATE_LATER = "UPDATE_LATER";

    @BindView(R.id.textViewVersion)
    protected TextView version;

    @BindView(R.id.textViewChangeLog)
    protected TextView changeLog;

    @BindView(R.id.textViewProgress)
    protected TextView progress;

    @BindView(R.id.buttonUpdateLater)
    protected Button updateLater;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.textViewProgressTitle)
    protected TextView progressTitle;

    private ContextWrapper activityContext;
    private String downloadUrl;

    private VersionInfo versionInfo;

    /**
     * Id returned by DownloadHelper.enqueueDownload; both the completion receiver and
     * refreshProgress filter by it, so it must be set or restored before either of them runs.
     */
    private long downloadId;
    private DownloadManager downloadManager;

    /**
     * Last percentage read by refreshProgress, kept so onSaveInstanceState can put the bar back at
     * the same position.
     */
    private int progressPercentage;

    private BroadcastReceiver downloadReceiver;

    /**
     * Created on the main thread in onCreate and drives the polling loop in progressRunnable.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        handler = new Handler();

        //get versionInfo back from intent.
        this.versionInfo =   Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_VERSION_INFO));

        // The progressbarShowing key is written only when the bar was visible, so its presence
        // alone means a download was under way; the bar is refilled from the saved percentage
        // before the first poll.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("progressbarShowing")) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(savedInstanceState.getInt("progressPercentage"));
                // The download goes on, so its progress is shown and polled again.
                progress.setVisibility(View.VISIBLE);
                progressTitle.setVisibility(View.VISIBLE);
                // Polling reads downloadId, which onRestoreInstanceState sets back from the same
                // bundle.
                handler.postDelayed(progressRunnable, 100);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        this.version.setText(MessageFormat.format(getString(R.string.au_textview_version_name), this.versionInfo.currentVersionName));
        this.changeLog.setText(this.versionInfo.changeLog);
        this.downloadUrl = this.versionInfo.url;
        this.activityContext = UpdateActivity.this;

        // A required update hides the postpone button, leaving update now as the only button that
        // moves on.
        if (this.versionInfo.isRequiredUpdateAvailable()) {
            this.updateLater.setVisibility(View.GONE);
        }

        this.downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.logDebug("onReceive is called");
                String action = intent.getAction();
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);
                // The query checks this activity's downloadId rather than the id carried in the
                // intent, so any completion broadcast leads to an install only when that
                // particular download reports STATUS_SUCCESSFUL; in every other case the cursor is
                // just closed.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) &&
                        c.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == c.getInt(
                        c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    installUpdate(uriString);
                    LogUtil.logDebug(uriString);
                }
                c.close();
            }
        };

        // Registered for the activity's whole lifetime, not only while a download runs, so a
        // completion arriving at any point while the activity exists is handled.
        registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));


    }

    @Override
    protected void onDestroy() {
        // The polling loop re-posts itself forever, so it must be removed here or it would keep
        // running against a destroyed activity.
        handler.removeCallbacks(progressRunnable);
        unregisterReceiver(this.downloadReceiver);
        super.onDestroy();
    }

    /**
     * Returns RESULT_OK with EXTRA_UPDATE_LATER true so the caller can tell postponing apart from
     * other outcomes.
     */
    @OnClick(R.id.buttonUpdateLater)
    public void updateLater() {

        Intent result = new Intent();
        result.putExtra(EXTRA_UPDATE_LATER, true);
        setResult(RESULT_OK, result);
        finish();
    }

    @OnClick(R.id.buttonUpdateNow)
    public void updateNow() {
        progressBar.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        progressTitle.setVisibility(View.VISIBLE);

        // The package is saved in the app-specific external files directory under the file name
        // VersionInfo supplies.
        File localFile = new File(getApplicationContext().getExternalFilesDir(null), this.versionInfo.getFileName());
        this.downloadId = DownloadHelper.enqueueDownload(this.activityContext, this.versionInfo.getFileName(), this.downloadUrl, localFile);
        // The first poll runs after 100 ms; after that, progressRunnable re-posts itself every
        // 1000 ms.
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Any exception from opening the downloaded file is shown in a long toast with its message and
     * logged, so a failed install leaves this screen open.
     */
    public void installUpdate(String localUri) {
        try {
            DownloadHelper.openFile(this.activityContext, Uri.parse(localUri));
        } catch (Exception ex) {
            Toast.makeText(this.activityContext, MessageFormat.format(getString(R.string.ua_error_install_new_version), ex.getLocalizedMessage()), Toast.LENGTH_LONG).show();
            LogUtil.logException(ex);
        }
    }

    /**
     * A null status leaves the bar as it was. runOnUiThread runs the update at once when already
     * on the main thread, as it is when called from progressRunnable. For example, percent 42
     * shows as 42%.
     */
    public void  refreshProgress() {
        DownloadStatus status = DownloadHelper.queryStatus(this.activityContext, this.downloadId);
        if (status != null) {
            final int percent = status.getPercent();
            progressPercentage = percent;
            LogUtil.logDebug("Download Progress updated: " + percent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressBar.setProgress(percent);
                    progress.setText(MessageFormat.format("{0}%", percent));
                }
            });
        }

    }

    /**
     * Once posted, it never stops by itself, even after the download finishes; only
     * removeCallbacks in onDestroy ends it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that the recreated activity's receiver and polling still target the same
        // download.
        outState.putLong("downloadID", downloadId);
        if (progressBar.getVisibility() == View.VISIBLE) {
            outState.putBoolean("progressbarShowing", true);
        }
        outState.putInt("progressPercentage", progressPercentage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.downloadId = savedInstanceState.getLong("downloadID");
        this.progressPercentage = savedInstanceState.getInt("progressPercentage");
    }
}
