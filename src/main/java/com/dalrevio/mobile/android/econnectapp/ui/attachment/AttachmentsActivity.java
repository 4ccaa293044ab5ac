/*
 * Lists a shipment's attachments and lets the user add new ones from the camera, the gallery, a
 * file picker or content shared from another app. Attachment lists arrive over EventBus as
 * AttachmentListEvent and go to AttachmentsAdapter. Tapping a row either opens the downloaded file
 * or shows a dialog explaining why it cannot be opened yet. Every new attachment follows one path:
 * metadata is filled in, the content is copied into the outgoing directory, and a confirmation
 * dialog carrying the attachment as JSON is shown. Confirming posts a SaveAttachmentShipmentUpdate
 * and an AddAttachmentEvent, and a failed download can be retried from its dialog.
 */
package com.dalrevio.mobile.android.econnectapp.ui.attachment;

import android.content.ClipData;
import com.github.pwittchen.prefser.library.Prefser;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.SaveAttachmentShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AddAttachmentEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentListEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.ReloadAllAttachmentsEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.GetAllAttachmentsRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.RetryAttachmentEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.LoginActivity;
import com.dalrevio.mobile.android.econnectapp.callback.DividerItemDecoration;
import com.dalrevio.mobile.android.econnectapp.callback.ValueCallback;
import com.dalrevio.mobile.android.econnectapp.dialog.EditTextDialogFragment;
import com.dalrevio.mobile.android.econnectapp.dialog.TextDialogFragment;
import com.dalrevio.mobile.android.econnectapp.download.DownloadHelper;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.media.ImageCaptureHelper;
import com.dalrevio.mobile.android.econnectapp.util.attachments.AttachmentStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.parceler.Parcels;

public class AttachmentsActivity extends AppCompatActivity implements EditTextDialogFragment.EditTextDialogListener {

    /**
     * These request codes tell the three picker results apart in onActivityResult, so their values
     * only need to be distinct.
     */
    private static final int REQUEST_SELECT_PHOTO = 12323;
    private static final int REQUEST_TAKE_PHOTO = 31283;
    private static final int REQUEST_SELECT_FILE = 7312;

    private Prefser preferences;
    private AttachmentsAdapter adapter;
    /**
     * Target file for a camera capture. It is set before the camera intent starts and read back in
     * onActivityResult, so it is kept in the saved instance state across recreation.
     */
    private File photoFile;
    /**
     * Attachment that the most recent confirmation dialog was shown for. It is saved and restored
     * together with photoFile.
     */
    private LocalAttachment pendingAttachment;

    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check login status
        preferences = new Prefser(this, new GsonSerializer());
        // Only share intents are checked for login, and a missing flag counts as false. When not
        // logged in, the login screen starts and this activity finishes before any layout, bus
        // registration or import happens.
        if (isShareIntent(getIntent())) {
            Boolean loggedIn = preferences.get(AppConstants.KEY_LOGGED_IN, Boolean.class, false);
            if (!loggedIn) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_attachments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registration comes before the GetAllAttachmentsRequestEvent post below, so an
        // AttachmentListEvent sent in reply can reach onAttachmentsUpdate.
        EventBus.getDefault().register(this);

        // Binding must follow setContentView, because recyclerView is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext()));
        adapter = new AttachmentsAdapter(this);
        recyclerView.setAdapter(adapter);
        // Row taps arrive here with the tapped attachment. The file opens only when
        // canOpenAttachment allows it. Any exception while opening is shown as a long toast with
        // its message and logged, and does not propagate.
        adapter.setListener(new ValueCallback<LocalAttachment>() {
            @Override
            public void accept(LocalAttachment value) {
                try {
                    if (canOpenAttachment(value)) {
                        DownloadHelper.openFile(AttachmentsActivity.this, value.getLocalUri());
                    }
                } catch (Exception e) {
                    Toast.makeText(AttachmentsActivity.this,
                            MessageFormat.format(getString(R.string.aa_error_open_attachment), e.getLocalizedMessage()),
                            Toast.LENGTH_LONG
                    ).show();

                    LogUtil.logException(e);
                }
            }
        });

        // Request all attachments
        EventBus.getDefault().post(new GetAllAttachmentsRequestEvent());

        // Imports shared content once the list is set up. For a normal launch this does nothing,
        // because the action is neither ACTION_SEND nor ACTION_SEND_MULTIPLE.
        handleShareIntent(getIntent());
    }

    /**
     * Returns true only when the download state is neither Running nor Failed, and a null state
     * counts as openable. Running shows an information dialog. Failed shows a retry/cancel dialog
     * tagged DIALOG_TAG_DOWNLOAD_FAILED, with the attachment wrapped as its parcelable tag, which
     * onTextDialogPositive reads back.
     */
    private boolean canOpenAttachment(LocalAttachment attachment) {
        boolean canOpen = false;
        if (attachment.downloadState != null && attachment.downloadState == DownloadState.Running) {
            TextDialogFragment.show(this,
                    getString(R.string.aa_dialog_download_running_title),
                    getString(R.string.aa_dialog_download_running_text),
                    getString(R.string.aa_dialog_download_running_button_ok),
                    null);
        } else if (attachment.downloadState != null && attachment.downloadState == DownloadState.Failed) {
            new TextDialogFragment.Builder()
                    .setTitle(getString(R.string.aa_dialog_download_failed_title))
                    .setText(getString(R.string.aa_dialog_download_failed_text))
                    .setPositiveButtonText(getString(R.string.aa_dialog_download_failed_button_retry))
                    .setNegativeButtonText(getString(R.string.aa_dialog_download_failed_button_cancel))
                    .setTag("DIALOG_TAG_DOWNLOAD_FAILED")
                    .setParcelableTag(Parcels.wrap(attachment))
                    .show(this);
        } else {
            canOpen = true;
        }
        return canOpen;
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering logoff and list events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentsUpdate(AttachmentListEvent event) {
        // A null list is ignored and the current rows stay in place, because setAttachments would
        // throw on addAll(null).
        if (event.attachments != null) {
            adapter.setAttachments(event.attachments);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Either value may be null here. Restoring them in onRestoreInstanceState lets a camera
        // result that arrives after recreation still find its target file.
        outState.putSerializable("Photo", photoFile);
        outState.putParcelable("LocalAttachment", Parcels.wrap(pendingAttachment));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        photoFile = (File) savedInstanceState.getSerializable("Photo");
        pendingAttachment = Parcels.unwrap(savedInstanceState.getParcelable("LocalAttachment"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.attachments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // The target file is chosen before the intent is built. If no capture intent can be
            // created, nothing starts, but photoFile stays set.
            case R.id.att_camera:
                // Capture photo using the camera
                photoFile = ImageCaptureHelper.createImageFile();
                Intent intent = ImageCaptureHelper.createImageCaptureIntent(getPackageManager(), photoFile);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                }
                break;
            // The gallery and file picks both use ACTION_GET_CONTENT with CATEGORY_OPENABLE, so
            // the returned URIs can be opened as streams; they differ only in the MIME filter.
            // Nothing starts when no app can handle the intent.
            case R.id.att_gallery:
                // Get photo from Gallery
                Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoIntent.setType("image/*");
                photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (photoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(photoIntent, REQUEST_SELECT_PHOTO);
                }
                break;
            case R.id.att_file:
                // Get file from file system
                Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileIntent.setType("*/*");
                fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(fileIntent, REQUEST_SELECT_FILE);
                }
                break;
            default:
                // Any other item, including the up arrow, goes to the default handling, and its
                // result decides whether the event is consumed.
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle activity results
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results get here. A camera result uses photoFile, since the capture
            // was written to that file. Picks read their URIs from the result intent.
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // Photo was taken by the camera.
                attachPhoto(photoFile);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Photo was selected in the gallery.
                addAttachmentsFromIntent(data);
            } else if (requestCode == REQUEST_SELECT_FILE) {
                // File attachment was selected.
                addAttachmentsFromIntent(data);
            }
        }
    }

    private void addAttachment(Uri uri) {
        addAttachment(uri, null);
    }

    /**
     * On API 19 and above, a multi-selection arrives as ClipData. Each item is added separately,
     * and the single data URI is then skipped. Otherwise the intent's data URI is used. Null URIs
     * are skipped in both cases.
     */
    private void addAttachmentsFromIntent(Intent data) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0, count = clipData.getItemCount(); i < count; i += 1) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        addAttachment(uri);
                    }
                }
                return;
            }
        }

        Uri uri = data.getData();
        if (uri != null) {
            addAttachment(uri);
        }
    }

    /**
     * Camera photos skip the ContentResolver metadata and copy steps. The captured file is
     * described directly as image/jpeg, with its on-disk length and name, and is then confirmed
     * like any other attachment.
     */
    private void attachPhoto(File file) {
        LocalAttachment attachment = new LocalAttachment();
        attachment.CreationDate = DateTime.now();
        attachment.setLocalUri(Uri.fromFile(file));
        attachment.contentType = "image/jpeg";
        attachment.size = file.length();
        attachment.FileName = file.getName();
        attachment.InComing = false;
        pendingAttachment = attachment;
        showSendConfirmation();
    }

    /**
     * Shared path for picked and shared content. contentType is the sender's MIME type or null,
     * and fillAttachmentMetadata replaces null and wildcard types. If copying throws, a toast
     * shows the error and no dialog appears, so pendingAttachment keeps its previous value.
     */
    private void addAttachment(Uri uri, String contentType) {

        LocalAttachment attachment = new LocalAttachment();
        attachment.setLocalUri(uri);
        attachment.CreationDate = DateTime.now();
        attachment.contentType = contentType;
        attachment.InComing = false;

        LocalAttachment metadataAttachment = fillAttachmentMetadata(attachment);
        LocalAttachment newAttachment = null;
        try {
            newAttachment = copyToLocalStorage(metadataAttachment);
        } // catch files that throws exceptions
        catch (Exception e) {
            Toast.makeText(
                    this,
                    MessageFormat.format(getString(R.string.aa_error_add_attachment), e),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        pendingAttachment = newAttachment;
        showSendConfirmation();
    }

    /**
     * Copies the content into the outgoing directory under the resolved display name. It then
     * points the attachment's local URI at the copy and returns the same instance.
     */
    private LocalAttachment copyToLocalStorage(LocalAttachment attachment) throws Exception {
        Uri uri = attachment.getLocalUri();
        File directory = AttachmentStorage.createOutgoingDirectory(this);
        File file = new File(directory, attachment.FileName);
        String directoryPath = directory.getCanonicalPath() + File.separator;
        // The canonical target must stay inside the outgoing directory. A name such as "../x"
        // resolves to the parent directory and is rejected before anything is written.
        if (!file.getCanonicalPath().startsWith(directoryPath)) {
            throw new IOException("Invalid attachment file name: " + attachment.FileName);
        }
        // A file of the app's own private storage is never attached.
        String privatePath = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
        // This check applies only to the file scheme. A content: URI is opened through the
        // ContentResolver with no path check.
        if ("file".equals(uri.getScheme()) && new File(uri.getPath()).getCanonicalPath().startsWith(privatePath)) {
            throw new IOException("Invalid attachment file: " + uri);
        }
        InputStream is = getContentResolver().openInputStream(uri);
        // The stream is closed in finally even when the copy throws. The exception still reaches
        // addAttachment, which shows it.
        try {
            AttachmentStorage.copyStreamToFile(file, is);
        } finally {
            is.close();
        }
        attachment.setLocalUri(Uri.fromFile(file));
        return attachment;
    }

    /**
     * Fills in ContentType, FileName and size of a LocalAttachment via ContentResolver.
     *
     * @param attachment Input LocalAttachment with valid Uri.
     * @return Returns the same LocalAttachment instance with the resolved values filled in.
     */
    private LocalAttachment fillAttachmentMetadata(LocalAttachment attachment) {

        final String[] EXPLICIT_PROJECTION = {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE
        };

        Uri uri = attachment.getLocalUri();
        String contentType = attachment.contentType;

        String displayName = null;
        long size = -1;
        ContentResolver resolver = getContentResolver();
        // Queries the display name and size. A null cursor or an empty result leaves the name null
        // and the size -1, and the fallbacks below handle both.
        Cursor returnCursor = resolver.query(uri, EXPLICIT_PROJECTION, null, null, null);
        if (returnCursor != null) {
            try {
                if (returnCursor.moveToFirst()) {
                    displayName = returnCursor.getString(0);
                    size = returnCursor.getLong(1);
                }
            } finally {
                returnCursor.close();
            }
        }
        // If no name was found, the URI's last segment is used; for example, a file URI ending in
        // a.jpg gives a.jpg.
        if (displayName == null) {
            // Use URIs last path segment instead of DISPLAY_NAME.
            displayName = uri.getLastPathSegment();
        }
        String localContentType = contentType;
        if (localContentType == null || localContentType.indexOf('*') != -1) {
            // Set content type from ContentResolver if the passed in type was null or a
            // generic type (like "*/*").
            localContentType = resolver.getType(uri);
        }

        if (size <= 0) {
            String uriString = uri.toString();
            if (uriString.startsWith("file://")) {
                LogUtil.logDebug(uriString.substring("file://".length()));
                File f = new File(uriString.substring("file://".length()));
                size = f.length();
            } else {
                LogUtil.logDebug("Not a file: " + uriString);
            }
        } else {
            LogUtil.logDebug("old attachment.size: " + size);
        }

        attachment.contentType = localContentType;
        attachment.FileName = displayName;
        attachment.size = size;
        return attachment;
    }

    /**
     * Shows a confirmation dialog with the name and size of the pending attachment and asks for an optional text.
     */
    private void showSendConfirmation() {
        String title = getString(R.string.aa_dialog_send_check_title);
        String text = MessageFormat.format(getString(R.string.aa_dialog_send_check_text), pendingAttachment.FileName, Formatter.formatFileSize(this, pendingAttachment.size));
        String textHint = getString(R.string.aa_dialog_send_check_textview);
        String positiveButton = getString(R.string.aa_dialog_send_check_button_send);
        String negativeButton = getString(R.string.aa_dialog_send_check_button_cancel);
        // The attachment is passed to the dialog as JSON in the last argument. This way each
        // dialog carries its own attachment, even when several shared URIs overwrite
        // pendingAttachment one after another.
        EditTextDialogFragment.show(this, title, text, textHint, positiveButton, negativeButton, GsonFactory.createGson().toJson(pendingAttachment));
    }

    /**
     * Sends the pending attachment.
     */
    @Override
    public void onTextEntered(DialogFragment dialog, String text) {
        // Each confirmation sends the attachment it was shown for.
        pendingAttachment = GsonFactory.createGson().fromJson(dialog.getArguments().getString("Tag"), LocalAttachment.class);

        // Use the entered text as title, or the file name if none was entered.
        if (text != null && text.length() > 0) {
            pendingAttachment.Title = text;

        } else {
            pendingAttachment.Title = pendingAttachment.FileName; // use filename instead
        }

        // The shipment update is posted before the AddAttachmentEvent. Both carry the same
        // attachment instance, so a change one subscriber makes to it is visible to the other.
        SaveAttachmentShipmentUpdate saveAttachmentShipmentUpdate = new SaveAttachmentShipmentUpdate();
        saveAttachmentShipmentUpdate.attachment = pendingAttachment;
        EventBus.getDefault().post(saveAttachmentShipmentUpdate);

        AddAttachmentEvent addAttachmentEvent = new AddAttachmentEvent();
        addAttachmentEvent.attachment = pendingAttachment;
        EventBus.getDefault().post(addAttachmentEvent);
    }

    @Override
    public void onTextDialogPositive(DialogFragment dialog) {

        // Only the download-failed dialog leads to any work here; positive buttons on other
        // dialogs are ignored.
        if (dialog.getTag() != null && dialog.getTag().equals("DIALOG_TAG_DOWNLOAD_FAILED")) {
            LocalAttachment attachment = TextDialogFragment.getTag(dialog);
            // A retry reuses the stored online URL only while that URL stays valid for more than
            // five more minutes. For example, a URL that expires in three minutes, or one with no
            // recorded expiry, leads to a ReloadAllAttachmentsEvent instead.
            if (attachment.onlineURLExpirationDateTime != null && attachment.onlineURLExpirationDateTime.isAfter(DateTime.now().plusMinutes(5))) {
                LogUtil.logDebug("RetryAttachmentDownloadEvent");
                EventBus.getDefault().post(new RetryAttachmentEvent(attachment));
            } else {
                LogUtil.logDebug("ReloadAllAttachmentsEvent");
                EventBus.getDefault().post(new ReloadAllAttachmentsEvent());
            }
        }
    }

    /**
     * A cancel on either dialog needs no action here.
     */
    @Override
    public void onTextDialogNegative(DialogFragment dialog) {
    }

    /**
     * ACTION_SEND carries one URI in EXTRA_STREAM, and ACTION_SEND_MULTIPLE carries a list. Every
     * URI gets the intent's MIME type and its own confirmation dialog. A share without a stream
     * extra is ignored.
     */
    private void handleShareIntent(Intent intent) {
        String action = intent.getAction();
        if (isShareAction(action)) {
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(action)) {
                Uri streamURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamURI != null) {
                    addAttachment(streamURI, type);
                }
            } else {
                // ACTION_SEND_MULTIPLE
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null) {
                    for (Uri uri : uris){
                        if (uri != null) {
                            addAttachment(uri, type);
                        }
                    }
                }
            }
        }
    }

    private boolean isShareIntent(Intent intent) {
        String action = intent.getAction();
        return isShareAction(action);
    }

    /**
     * Both single and multiple sends count as share actions. A null action is neither, because
     * equals is called on the constants.
     */
    private boolean isShareAction(String action) {
        return Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutomaticLogoffEvent(AutomaticLogoffEvent event) {
        // Closes this screen when the session is logged off automatically.
        finish();
    }
}
