/*
 * Tests the attachments screen against the server: listing and downloading the server's
 * attachments, adding a file from the picker or a photo from the camera, accepting files shared
 * from other apps, and falling back to the login when signed out. Each test signs in and opens the
 * screen from the shipment overview, then plays the system's part itself. It finishes downloads
 * through Robolectric's DownloadManager shadow, answers picker and camera intents, and presses the
 * title dialog's buttons. Uploads are checked by the bytes the server received and by the app's
 * stored LocalAttachment list.
 */
package com.dalrevio.mobile.android.econnectapp.ui.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.GetAllAttachmentsRequestEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.github.pwittchen.prefser.library.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.HostFiles;

public class AttachmentsTest extends AppTestBase {

    @Before
    public void withdrawMessages() {
        server.withdrawMessages();
    }

    private AttachmentsActivity openAttachments() {
        signIn().findViewById(R.id.fabAttachments).performClick();
        host.settle();
        // Fails with a ClassCastException if the tap did not bring AttachmentsActivity to the top.
        return (AttachmentsActivity) host.top();
    }

    private RecyclerView list() {
        // Looked up on whichever activity is on top at call time, so it follows screen changes.
        return (RecyclerView) host.top().findViewById(R.id.RecyclerView);
    }

    private TextView row(int position, int viewId) {
        // Only rows the RecyclerView has laid out have a view holder for their position.
        return (TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private ShadowDownloadManager downloads() {
        // Robolectric's shadow records each request the app enqueues, so tests can look requests
        // up by id and count them.
        return shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Finishes (or fails) the download of this file as the system would. */
    private void finishDownload(long id, boolean success) throws Exception {
        // Looks up the request the app enqueued under this id. On success the bytes are fetched
        // from the request's own URL, as the system would, and written to the request's
        // destination.
        DownloadManager.Request request = downloads().getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        if (success) {
            byte[] content;
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                content = in.readAllBytes();
            }
            Files.write(new File(shadow.getDestination().getPath()).toPath(), content);
            // Both counts equal the file length, so the download reads as complete.
            shadow.setTotalSize(content.length);
            shadow.setBytesSoFar(content.length);
        }
        // The status is set last, so whenever it reads successful the file and sizes are already
        // in place. A failure leaves no file behind.
        shadow.setStatus(success ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
    }

    @Test
    public void listShowsTheServersAttachmentsNewestFirstAndOpensOrRetriesThem() throws Exception {
        AttachmentsActivity activity = openAttachments();
        List<JsonObject> expected = new ArrayList<>(server.attachments());
        // The expected order is newest CreationDate first, matching the list. The test needs the
        // server to offer at least two attachments.
        expected.sort(Comparator.comparing((JsonObject a) -> DateTime.parse(a.get("CreationDate").getAsString())).reversed());
        assertEquals(expected.size(), list().getAdapter().getItemCount());
        assertEquals(expected.get(0).get("Title").getAsString(), row(0, R.id.tvTitle).getText().toString());
        assertEquals(expected.get(1).get("Title").getAsString(), row(1, R.id.tvTitle).getText().toString());
        // Right after opening, the downloads are enqueued but unfinished, so the top row reads
        // Running.
        assertTrue(row(0, R.id.textViewDownloadState).getText().toString().contains(DownloadState.Running.name()));
        // A tap while the list refreshes opens nothing.
        int intents = host.externalIntents.size();
        View tapped = list().findViewHolderForAdapterPosition(0).itemView;
        EventBus.getDefault().post(new GetAllAttachmentsRequestEvent());
        tapped.performClick();
        host.settle();
        assertEquals(intents, host.externalIntents.size());

        finishDownload(idOf(expected.get(0)), true);
        finishDownload(idOf(expected.get(1)), false);
        // Row states change asynchronously after a download finishes, so the test polls until
        // neither row reads Running.
        assertTrue(host.waitFor(() -> !row(1, R.id.textViewDownloadState).getText().toString().contains("Running")
                && !row(0, R.id.textViewDownloadState).getText().toString().contains("Running"), TIMEOUT));
        assertTrue(row(1, R.id.textViewDownloadState).getText().toString().contains(DownloadState.Failed.name()));

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        Intent view = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening a finished attachment views the downloaded file at the destination the app gave
        // its download.
        assertEquals(shadowOf(downloads().getRequest(idOf(expected.get(0)))).getDestination(), view.getData());

        int enqueued = downloads().getRequestCount();
        // Tapping a failed row opens a dialog about the failure. Its positive button enqueues
        // exactly one new download, and the row goes back to Running.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        pressDialogButton("DIALOG_TAG_DOWNLOAD_FAILED", DialogInterface.BUTTON_POSITIVE);
        assertEquals(enqueued + 1, downloads().getRequestCount());
        assertTrue(row(1, R.id.textViewDownloadState).getText().toString().contains(DownloadState.Running.name()));
    }

    /** The download the app keeps for this attachment of the server. */
    private long idOf(JsonObject attachment) {
        // The stored entry's longDownloadManagerID links the server attachment to its
        // DownloadManager request.
        return stored(attachment.get("FileName").getAsString()).longDownloadManagerID;
    }

    private LocalAttachment stored(String fileName) {
        // Reads the app's stored attachment list (an empty list when nothing is stored) and
        // returns the first entry with this file name; if none matches, the test fails.
        for (LocalAttachment attachment : store().get(AppConstants.KEY_ATTACHMENTS,
                new TypeToken<ArrayList<LocalAttachment>>() {}, new ArrayList<>())) {
            if (fileName.equals(attachment.FileName)) {
                return attachment;
            }
        }
        throw new AssertionError("not stored: " + fileName);
    }

    @Test
    public void pickedFileIsConfirmedStoredListedAndUploaded() throws Exception {
        byte[] content = "Pallet count: 26, two damaged".getBytes(StandardCharsets.UTF_8);
        File file = new File(Files.createTempDirectory("shared").toFile(), "pallets.txt");
        Files.write(file.toPath(), content);
        // HostFiles.offer makes the file reachable through a Uri, which the test then hands back
        // as the picker's result.
        Uri picked = HostFiles.offer(file);
        AttachmentsActivity activity = openAttachments();

        shadowOf(activity).clickMenuItem(R.id.att_file);
        host.settle();
        Intent request = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The picked Uri goes back as the data of a successful picker result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        host.settle();

        String shown = ((TextView) dialog("TextDialog").findViewById(R.id.textView)).getText().toString();
        assertTrue(shown.contains("pallets.txt"));
        // The title dialog names the file and gives its size as Android formats file sizes; this
        // content is 29 bytes.
        assertTrue(shown.contains(Formatter.formatFileSize(activity, content.length)));
        ((EditText) dialog("TextDialog").findViewById(R.id.editText)).setText("Pallet count");
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);

        // The server's two attachments plus the new one, which is newest and so sits on top.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Pallet count", row(0, R.id.tvTitle).getText().toString());
        assertTrue(host.waitFor(() -> server.lastCall("SaveAttachment") != null, TIMEOUT));
        assertArrayEquals(content, server.uploadedFile("pallets.txt"));
        JsonObject saved = server.lastCall("SaveAttachment").body().getAsJsonObject()
                .getAsJsonObject("attachmentRequest").getAsJsonObject("Attachment");
        assertEquals("Pallet count", saved.get("Title").getAsString());
        // The app keeps its own copy under an OutgoingAttachments path, and that copy must match
        // the picked bytes.
        File stored = new File(stored("pallets.txt").getLocalUri().getPath());
        assertTrue(stored.getPath().contains("OutgoingAttachments"));
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void photoTakenIsUploadedTitledWithItsFileNameWhenNoTitleIsGiven() throws Exception {
        AttachmentsActivity activity = openAttachments();
        shadowOf(activity).clickMenuItem(R.id.att_camera);
        host.settle();
        Intent capture = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The test writes the photo to the output Uri the app put in the capture intent, as a
        // camera app would. The result then carries no data of its own.
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        host.settle();

        // Pressed without typing a title, so the title is expected to fall back to the generated
        // IMG_ file name.
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.waitFor(() -> server.lastCall("SaveAttachment") != null, TIMEOUT));
        JsonObject saved = server.lastCall("SaveAttachment").body().getAsJsonObject()
                .getAsJsonObject("attachmentRequest").getAsJsonObject("Attachment");
        String name = saved.get("FileName").getAsString();
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));
        assertEquals(name, saved.get("Title").getAsString());
        assertArrayEquals(photo, server.uploadedFile(name));
    }

    @Test
    public void eachOfSeveralSharedFilesIsSentAsItselfAndNoPrivateFileIsAttached() throws Exception {
        File folder = Files.createTempDirectory("shared").toFile();
        ArrayList<Uri> shared = new ArrayList<>();
        for (String name : new String[] {"seal.txt", "cmr.txt"}) {
            File file = new File(folder, name);
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            shared.add(HostFiles.offer(file));
        }
        openAttachments();
        File secret = new File(host.app.getFilesDir(), "secret.txt");
        // A file in the app's private files directory, passed as a plain file Uri alongside the
        // two shared ones.
        Files.write(secret.toPath(), new byte[] {7});
        shared.add(Uri.fromFile(secret));

        host.start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared).setClass(host.app, AttachmentsActivity.class));
        // One title dialog appears per shared file. After two presses no dialog is left, so the
        // private file was never offered for a title.
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);

        assertNull(dialog("TextDialog"));
        assertTrue(host.waitFor(() -> server.uploadedFile("seal.txt") != null && server.uploadedFile("cmr.txt") != null, TIMEOUT));
        // Each file's content is its own name, so a mix-up between the two uploads would show
        // here.
        assertArrayEquals("seal.txt".getBytes(StandardCharsets.UTF_8), server.uploadedFile("seal.txt"));
        assertArrayEquals("cmr.txt".getBytes(StandardCharsets.UTF_8), server.uploadedFile("cmr.txt"));
    }

    @Test
    public void sharedFileWhileSignedOutOpensTheLoginFirst() throws Exception {
        Uri shared = HostFiles.offer(File.createTempFile("photo", ".txt"));

        host.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, shared)
                .setClass(host.app, AttachmentsActivity.class));

        // While signed out, the shared file puts the login on top instead of the attachments
        // screen.
        assertTrue(host.top() instanceof LoginActivity);
        assertNotNull(host.top().findViewById(R.id.shipmentId));
    }
}
