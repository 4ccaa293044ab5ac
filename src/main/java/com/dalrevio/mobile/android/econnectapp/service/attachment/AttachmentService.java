/*
 * Keeps the app's attachment list in memory, stores it through Prefser under a fixed key, and
 * answers EventBus requests with list and count events. Handlers that replace or extend the list
 * call refreshAttachments, which saves the list, queues a poll and republishes. The poll runs on a
 * private looper thread, asks for the download status of each Running attachment, and queues
 * itself again one second later for as long as at least one status comes back. The synchronized
 * handlers and the poll share the list and lock on the service itself.
 */
package com.dalrevio.mobile.android.econnectapp.service.attachment;

import android.app.Service;
import com.github.pwittchen.prefser.library.TypeToken;
import com.github.pwittchen.prefser.library.Prefser;
import android.content.Intent;
import android.os.IBinder;

import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.download.DownloadHelper;
import com.dalrevio.mobile.android.econnectapp.download.DownloadStatus;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.util.threading.LooperThread;
import com.dalrevio.mobile.android.econnectapp.model.attachment.DownloadState;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AddAttachmentEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentCountEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentListEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentsLoadedEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.GetAllAttachmentsRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.GetAttachmentCountRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.RetryAttachmentEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A service responsible of keeping the list of the attachments of the app.
 */
public class AttachmentService extends Service {
    /**
     * The same instance is handed out in AttachmentListEvent, so receivers see later in-place
     * changes such as added items or updated download progress.
     */
    private ArrayList<LocalAttachment> attachments;
    private LooperThread handlerThread;
    /**
     * Gson-backed preferences, so the list is stored as serialized objects and read back through a
     * TypeToken.
     */
    private Prefser storage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; start intents carry no work,
        // since every request arrives over EventBus.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.storage = new Prefser(this, new GsonSerializer());
        EventBus.getDefault().register(this);
        handlerThread = new LooperThread("AttachmentService");
        handlerThread.start();
        // This first poll runs a second later on the looper thread; the null check in updateTask
        // covers a list that is not set yet.
        handlerThread.getHandler().postDelayed(updateTask, 1000);

        loadAttachments();
        // Publishes the stored list right away, so subscribers get a list and a count without
        // asking.
        publishAttachments();
    }

    @Override
    public void onDestroy() {
        handlerThread.stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void saveAttachments() {
        storage.put(AppConstants.KEY_ATTACHMENTS, attachments);
    }

    private void loadAttachments() {
        TypeToken<ArrayList<LocalAttachment>> type = new TypeToken<ArrayList<LocalAttachment>>() {};
        // Falls back to an empty list when nothing is stored, so size() in publishAttachmentCount
        // has a list to work on after onCreate.
        attachments = storage.get(AppConstants.KEY_ATTACHMENTS, type, new ArrayList<LocalAttachment>());
    }

    @Subscribe
    public synchronized void onSetAttachmentsEvent(AttachmentsLoadedEvent event) {
        // Replaces the whole list with the loaded result instead of merging it with local entries.
        attachments = event.result.LocalAttachments;

        // generate a unique id for each attachment
        for (LocalAttachment attachment : attachments) {
            attachment.generateUIDForMessage();
        }

        refreshAttachments();
        storage.put(AppConstants.KEY_CHECK_ATTACHMENTS_UPDATE, event.result.CheckAttachmentsUpdate);
    }

    @Subscribe
    public void onGetAllAttachmentsRequestEvent(GetAllAttachmentsRequestEvent event) {
        publishAttachments();
    }

    @Subscribe
    public void onGetAttachmentCountRequestEvent(GetAttachmentCountRequestEvent event) {
        publishAttachmentCount();
    }

    @Subscribe
    public synchronized void onAddAttachmentEvent(AddAttachmentEvent event) {
        // A null list is possible here, for example after a loaded result carried none.
        if (attachments == null) {
            attachments = new ArrayList<LocalAttachment>();
        }
        attachments.add(event.attachment);

        refreshAttachments();
    }

    /**
     * Persist first, then queue a poll one second out so new or restarted downloads get tracked,
     * then notify. Each call queues another updateTask, so several polls can be pending at once.
     */
    private void refreshAttachments() {
        saveAttachments();
        handlerThread.getHandler().postDelayed(updateTask, 1000);
        publishAttachments();
    }

    private void publishAttachments() {
        AttachmentListEvent listEvent = new AttachmentListEvent();
        listEvent.attachments = attachments;
        EventBus.getDefault().post(listEvent);
        publishAttachmentCount();
    }

    private void publishAttachmentCount() {
        AttachmentCountEvent countEvent = new AttachmentCountEvent();
        countEvent.count = attachments.size();
        EventBus.getDefault().post(countEvent);
    }

    @Subscribe
    public synchronized void onRetryAttachmentDownloadEvent(RetryAttachmentEvent event) {
        // Ignores an empty event or one without an attachment.
        if (event == null || event.attachment == null) {
            return;
        }
        // Matches by id so the entry in the list is the one updated, even when the event carries a
        // separate instance.
        LocalAttachment foundAttachment = findAttachmentById(event.attachment.getId());
        if (foundAttachment != null) {
            foundAttachment.startDownloadOfAttachment(this);
            refreshAttachments();
        }
    }

    /**
     * Linear search; entries with a null id never match, and the first match wins when ids repeat.
     */
    private LocalAttachment findAttachmentById(String id) {
        for (LocalAttachment attachment : attachments) {
            if (attachment.getId() != null && attachment.getId().equals(id)) {
                return attachment;
            }
        }
        return null;
    }

    // Polls the download state of running downloads and reschedules itself while something changed
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            boolean wasUpdated = false;

            // Event handlers change the list on other threads, so the poll holds the same lock.
            synchronized (AttachmentService.this) {
                if (attachments != null) {
                    for (LocalAttachment attachment : attachments) {
                        // Only Running downloads are queried; finished or failed ones keep their
                        // last stored state.
                        if (attachment != null && attachment.downloadState != null && attachment.downloadState == DownloadState.Running) {
                            DownloadStatus status = DownloadHelper.queryStatus(AttachmentService.this, attachment.longDownloadManagerID);
                            // A null status leaves the entry as it is and does not count as an
                            // update.
                            if (status != null) {
                                attachment.downloadState = status.getState();
                                attachment.downloadProgress = status.getPercent();
                                attachment.size = status.totalSize;
                                wasUpdated = true;
                            }
                        }
                    }
                }
            }
            // Once no Running download returns a status, polling stops until the next refresh
            // queues it again. Changes made by polling are published but not saved.
            if (wasUpdated) {
                publishAttachments();
                handlerThread.getHandler().postDelayed(updateTask, 1000);
            }
        }
    };
}
