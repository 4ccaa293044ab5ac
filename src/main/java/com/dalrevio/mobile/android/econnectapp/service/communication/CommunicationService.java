/*
 * Keeps shipment updates in a file-backed queue and sends them in order on one background looper
 * thread. When the queue is empty it polls the server for shipment, remark and attachment changes,
 * popup messages and remote commands. Work starts in two ways: a posted ShipmentUpdate event
 * queues the update and sends at once, and a wakeful alarm is re-armed after each pass. The
 * Prefser store is the shared state: it holds the login flag, the current shipment request, the
 * last position and the check tokens. Results go out as EventBus events: the queue size, remarks,
 * attachments and the update result.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.pwittchen.prefser.library.Prefser;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetMessagesResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetRemarksResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetUpdateAvailableResult;
import com.dalrevio.mobile.android.econnectapp.model.popupmessage.Message;
import com.dalrevio.mobile.android.econnectapp.model.settings.TempAppSettings;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.service.alarm.SimpleWakefulReceiver;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.ReloadAllAttachmentsEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentsLoadedEvent;
import com.dalrevio.mobile.android.econnectapp.service.command.CommandDispatcher;
import com.dalrevio.mobile.android.econnectapp.service.communication.control.ControlService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WebserviceException;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WellKnownWebserviceExceptionThatCauseLogoff;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.SetRemarksEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.popupmessage.PopupMessageActivity;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;
import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.location.NotificationHelper;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.util.threading.LooperThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

/**
 * Service that sends queued shipment updates to the server and periodically
 * polls the server for updates, messages and commands.
 */
public class CommunicationService extends Service {

	/**
	 * Single looper thread. Sends, polls and attachment reloads are all posted here, so they run
	 * one at a time and off the main thread.
	 */
	private LooperThread worker;
	private Prefser store;
	/**
	 * Stays null if the queue file cannot be opened in onCreate, because the IOException there is
	 * only logged.
	 */
	private OutgoingShipmentUpdatesQueue outgoingQueue;
    private EConnectAppService webService;
    private ControlService commandService;
    /**
     * Volatile because onDestroy sets it on the main thread, while setNextSend and
     * updateSyncStatus read it on the worker thread.
     */
    private volatile boolean destroyed = false;
    /**
     * Set only when getUpdateAvailable returns without an exception. It is null until the first
     * such check and is reported through CommunicationServiceInfo.
     */
    private DateTime lastCheck;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
	public void onCreate() {
		super.onCreate();
        destroyed = false;

		// Key-value store with values serialized by Gson. It holds the login flag, request,
		// position, check tokens and settings this service reads.
		store = new Prefser(this, new GsonSerializer());

		// Start up the thread running the service.  Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block. 
		worker = new LooperThread("CommunicationService");
		worker.start();

		try {
            // The file lives in the app's files directory, so entries queued before a restart are
            // still there and get sent.
            outgoingQueue = new OutgoingShipmentUpdatesQueue(outgoingQueueFile());
		} catch (IOException e) {
			LogUtil.logException(e);
		}
		webService = new EConnectAppService(this);
        commandService = new ControlService();
        // Registration comes after the queue and clients are created, because the subscriber
        // methods use them straight away.
        EventBus.getDefault().register(this);

		LogUtil.logDebug("CommunicationService started");
        LogFileWriter.appendToLogFile("CommunicationService started");
        // Publishes the current count, arms the first alarm and shows the sync notification before
        // any send has happened.
        publishQueueSize();
        setNextSend();
        updateSyncStatus();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the alarm intent for this AlarmType triggers a send. Any other start only keeps the
        // service running.
        if (SimpleWakefulReceiver.isAlarmIntent(intent, AlarmType.COMMUNICATION_SERVICE)) {
            LogUtil.logDebug("Send Alarm happend");
            dispatchSend(intent);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * Queue passes are posted to the worker so they never overlap. The intent goes along so the
     * wakeful intent can be completed afterwards; null means an immediate send with nothing to
     * complete.
     */
    private void dispatchSend(final Intent intent) {
        worker.getHandler().post(new Runnable() {
            public void run() {
                processOutgoingQueue(intent);
            }
        });
    }

    @Override
	public void onDestroy() {
        // Set first, so a worker pass that is still running sees it and neither re-arms the alarm
        // nor shows a notification.
        destroyed = true;
		LogUtil.logDebug("CommunicationService destroyed");
		if (worker != null)
			worker.stop();

        EventBus.getDefault().unregister(this);
        // With the alarm cancelled, no further timed sends or polls reach this service.
        SimpleWakefulReceiver.cancelAlarm(AlarmType.COMMUNICATION_SERVICE, this);
        NotificationHelper.clearAllNotifications(this);
		super.onDestroy();
	}

	private File outgoingQueueFile() {
		return new File(getFilesDir(), "OutgoingQueue.dat");
	}
	
	@Subscribe
	public void onShipmentUpdate(ShipmentUpdate update) {
		LogUtil.logDebug("onShipmentUpdate called" + update);
        fillDefaults(update);
        outgoingQueue.add(update);
		publishQueueSize();
		
		// now send NOW and not waiting for the next scheduled send-check to happen
		dispatchSend(null);
	}

    /**
     * Only null fields are filled: the last stored position, the stored request and the current
     * time. The store values may themselves be null.
     */
    private void fillDefaults(ShipmentUpdate update) {
        if (update.position == null)
            update.position = store.get(AppConstants.LAST_POSITION, Position.class, null);

        if (update.request == null)
            update.request = loadRequest();

        if (update.timestamp == null)
            update.timestamp = DateTime.now();
    }

    private ShipmentRequest loadRequest() {
        return store.get(AppConstants.SHIPMENT_REQUEST, ShipmentRequest.class, null);
    }

    /**
     * Peeks the head, sends it and removes it only after the send returns. Example: with queue
     * [A,B,C], A is sent and removed; if B then fails with a retryable WebserviceException, B and
     * C stay queued and the server check is skipped for this pass.
     */
    public void processOutgoingQueue(Intent intent) {
        try {
            LogUtil.logDebug("checkOutgoingQueueAndSend size=" + outgoingQueue.size());

            while (outgoingQueue.size() > 0) {
                ShipmentUpdate update = outgoingQueue.peek();
                // A null peek means the entry could not be read; the queue class counts such
                // errors and may reset its file. Returning skips the server check and status
                // update, but the finally block still runs.
                if (update == null) {
                    LogUtil.logError("checkOutgoingQueueAndSend Peek returned null");
                    return;
                } else {
                    LogUtil.logDebug("checkOutgoingQueueAndSend try send: " + GsonFactory.createGson().toJson(update));
                }

                try {
                    sendUpdate(update);
                    outgoingQueue.remove();
                    LogUtil.logDebug("checkOutgoingQueueAndSend send " + update + " successfully");
                } catch (WebserviceException wse) {
                    if (!wse.getRetryable()) {
                        LogUtil.logErrorWithCause("WebserviceException happend -> discard msg", wse);
                        outgoingQueue.remove();
                        // Besides discarding the entry, this case stores the driver as logged out
                        // and posts a sticky AutomaticLogoffEvent. Later polls then stop because
                        // isDriverLoggedIn is false.
                        if (wse instanceof WellKnownWebserviceExceptionThatCauseLogoff) {
                            LogUtil.logError("Logoff Driver because of " + wse.getLocalizedMessage());
                            store.put(AppConstants.KEY_LOGGED_IN, false);
                            EventBus.getDefault().postSticky(new AutomaticLogoffEvent(wse.getLocalizedMessage()));
                        }
                    } else {
                        LogUtil.logErrorWithCause("Temporary WebserviceException happend -> retry later", wse);
                        // Breaking, not continuing, keeps the order: later updates are not sent
                        // ahead of the one that failed.
                        break;
                    }
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                    // Any other failure drops the entry so one bad update cannot block the rest.
                    outgoingQueue.remove(); // remove this and go on with the rest of msgs
                }
            }
            // Server polling happens only in a pass that leaves no queued updates.
            if (outgoingQueue.size() == 0) {
                checkServerUpdates();
            }
            updateSyncStatus();
            publishQueueSize();

        } finally {
            // The alarm is re-armed whether the pass finished, returned early or threw. The
            // wakeful intent is completed only for alarm-triggered passes.
            setNextSend();
            if (intent != null)
                SimpleWakefulReceiver.completeWakefulIntent(intent);
        }
	}

	@Subscribe
	public void onReloadAllAttachmentsEvent(ReloadAllAttachmentsEvent event) {
		
		// The network call runs on the worker, not on the thread that posted the event.
		worker.getHandler().post(new Runnable() {
			public void run() {
                reloadAttachments();
            }
		});
	}

    /**
     * Fetches attachments for the stored request and posts them. On any failure the error is only
     * logged and no event is posted.
     */
    private void reloadAttachments() {
        try {
            ShipmentRequest request = loadRequest();
            GetAttachmentsResult attachments = webService.getAttachments(request);
            EventBus.getDefault().post(new AttachmentsLoadedEvent(attachments));

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Subscribe
	public void onCommunicationServiceInfoRequest(CommunicationServiceInfoRequest event) {
		
		// Replies on the caller's thread with the current queue size and lastCheck, which is null
		// before the first successful check.
		EventBus.getDefault().post(new CommunicationServiceInfo(outgoingQueue.size(), lastCheck));
	}

	/**
	 * Update and message polling need the login flag, a stored request and a web service. Command
	 * polling needs only the login flag and the command service.
	 */
	private void checkServerUpdates() {
		boolean logedIn = isDriverLoggedIn();
        ShipmentRequest request = loadRequest();
        String checkShipmentUpdate = store.get(AppConstants.KEY_CHECK_SHIPMENT_UPDATE, String.class, null);
		String checkRemarksUpdate = store.get(AppConstants.CHECK_REMARKS_UPDATE, String.class, null);
		String checkAttachmentsUpdate = store.get(AppConstants.KEY_CHECK_ATTACHMENTS_UPDATE, String.class, null);

        if (logedIn && request != null && webService != null) {
			try {
                GetUpdateAvailableResult update = webService.getUpdateAvailable(request, checkShipmentUpdate, checkRemarksUpdate, checkAttachmentsUpdate);
				// The result is stamped with the local time, and it is saved and posted below.
				update.Timestamp = DateTime.now();
                lastCheck = DateTime.now();

				// Each flag triggers its own fetch: the shipment is saved to the store, remarks
				// are posted and attachments reload on this thread. If any fetch throws, the
				// remaining steps of this block are skipped, including saving the result, but the
				// message check still runs.
				if (update.hasAnyUpdate()) {
					if (update.ShipmentUpdate) {
                        webService.getShipment(request).save(store);
					}
						
					if (update.RemarkUpdate) {
						GetRemarksResult remarksResult = webService.getRemarks(request);
						EventBus.getDefault().post(new SetRemarksEvent(remarksResult));
					}
					
					if (update.AttachmentUpdate) {
                        reloadAttachments();
					}

					store.put(AppConstants.LAST_UPDATE_RESULT, update);
					EventBus.getDefault().post(update);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}

			// check for new messages
			try {
                // Only the first message in the list opens a PopupMessageActivity in this pass.
                GetMessagesResult messagesResult = webService.getMessages(request);
				if (messagesResult != null && messagesResult.Messages != null && messagesResult.Messages.size() > 0) {
                    Message msg = messagesResult.Messages.get(0);
					LogUtil.logDebug("New popup msg received " + msg.MessageIdentifier + " - " + msg.Description);
					Intent i = new Intent(this, PopupMessageActivity.class);
					i.putExtra("POPUP_MESSAGE_EXTRA", org.parceler.Parcels.wrap(msg));
					// NEW_TASK is required to start an activity from a service context. SINGLE_TOP
					// reuses the popup if it is already on top.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}

		}

        if (logedIn && commandService != null) {
            try {
                // Commands are requested by device UUID and handed to CommandDispatcher with this
                // service as context.
                final ArrayList commands = commandService.getCommands(DeviceInfo.getDeviceUuid(this));
                if (commands != null && commands.size() > 0) {
                    LogUtil.logDebug(commands.size() + " commands received");
                    final CommandDispatcher dispatcher = new CommandDispatcher();
                    dispatcher.dispatch(commands, this);
                }

            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
	}

	/**
	 * Reads as false when the key has never been stored.
	 */
	private Boolean isDriverLoggedIn() {
		return store.get(AppConstants.KEY_LOGGED_IN, Boolean.class, false);
	}
	
	private void publishQueueSize() {
        // Sticky, so a subscriber that registers later still gets the latest count.
        EventBus.getDefault().postSticky(new OutgoingQueueInfo(outgoingQueue.size()));
	}

    /**
     * The notification shows the synced state only when the queue exists and is empty.
     */
    private void updateSyncStatus() {
        // we may be called after onDestroy() because Threading
        if(!destroyed)
            NotificationHelper.showServerNotification(this, outgoingQueue != null && outgoingQueue.size() == 0);
    }

    /**
     * Exceptions go to processOutgoingQueue, which decides between retrying, discarding and
     * logging off.
     */
    public void sendUpdate(ShipmentUpdate update) throws WebserviceException {
        if (webService != null) {
            webService.sendShipmentUpdate(update);
        }
    }

    /**
     * Schedules the next pass with the configured polling interval. Once onDestroy has cancelled
     * the alarm, a late worker pass does not set it again.
     */
    private void setNextSend() {
        if(!destroyed)
            SimpleWakefulReceiver.startAlarm(AlarmType.COMMUNICATION_SERVICE, getPollingInterval(), this);
    }

    /**
     * The interval is read from the stored settings each time, so a changed setting applies at the
     * next scheduling.
     */
    private int getPollingInterval() {
        return TempAppSettings.load(store).WebServicePollingInterval;
    }
}
