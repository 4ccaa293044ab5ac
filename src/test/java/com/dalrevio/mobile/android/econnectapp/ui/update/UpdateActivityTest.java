/*
 * Reaches the update screen by setting the server's version and signing in, then checks that an
 * optional update offers Later while a required one hides it. The download test presses Update now
 * and then recreates the activity. It uses Robolectric's DownloadManager shadow to report progress
 * and completion, and expects the new activity instance to show the percentage and then open the
 * downloaded file.
 */
package com.dalrevio.mobile.android.econnectapp.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class UpdateActivityTest extends AppTestBase {

    private UpdateActivity openUpdate(int versionCode, int minRequiredVersionCode) {
        // The first number is the offered version code and the second the minimum required one; 32
        // over 0 gives an optional update, and 33 over 32 a required one.
        server.setVersion(versionCode, minRequiredVersionCode);
        host.launch(null);
        enterLogin(server.shipmentId(), server.pin());
        assertTrue(host.waitFor(() -> host.top() instanceof UpdateActivity, TIMEOUT));
        return (UpdateActivity) host.top();
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndOpensItWhenComplete() throws Exception {
        UpdateActivity update = openUpdate(32, 0);
        assertEquals(View.VISIBLE, update.findViewById(R.id.buttonUpdateLater).getVisibility());
        String url = server.updateUrl() + "tempapp-32.apk";

        update.findViewById(R.id.buttonUpdateNow).performClick();
        host.settle();
        // Recreating the activity in mid-download checks that progress and completion still reach
        // the new instance.
        UpdateActivity rotated = (UpdateActivity) host.recreate();

        DownloadManager manager = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        long id = 0;
        // Download ids are scanned from 0 up to 100 for the request whose URI is the expected APK
        // URL, passing over any other downloads.
        while (id < 100 && (downloads.getRequest(id) == null || !url.equals(shadowOf(downloads.getRequest(id)).getUri().toString()))) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        // 100 of 200 bytes shows as 50%.
        assertTrue(host.waitFor(() -> "50%".equals(text(rotated, R.id.textViewProgress)), TIMEOUT));
        assertEquals(View.VISIBLE, rotated.findViewById(R.id.textViewProgress).getVisibility());
        File apk = new File(request.getDestination().getPath());
        // A few bytes are written to the destination so that a file exists there when completion
        // is broadcast.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.settle();

        // The last intent sent outside the app must view the downloaded file at its destination
        // path.
        Intent open = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(apk.getPath(), open.getData().getPath());
    }

    @Test
    public void requiredUpdateOffersNoLater() {
        UpdateActivity update = openUpdate(33, 32);

        assertEquals(View.GONE, update.findViewById(R.id.buttonUpdateLater).getVisibility());
    }
}
