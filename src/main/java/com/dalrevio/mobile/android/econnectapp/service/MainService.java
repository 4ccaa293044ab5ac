/*
 * Runs as a long-lived Android service that starts four worker services when it is created and
 * shuts everything down once the app turns idle. Idleness is judged from two sticky EventBus
 * events and a logged-in flag kept in preferences. Three event handlers each trigger that check.
 * Shutdown deletes attachments older than 24 hours, cancels alarms, stops the workers, clears
 * notifications and finally stops this service.
 */
package com.dalrevio.mobile.android.econnectapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.pwittchen.prefser.library.Prefser;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.service.alarm.SimpleWakefulReceiver;
import com.dalrevio.mobile.android.econnectapp.service.attachment.AttachmentService;
import com.dalrevio.mobile.android.econnectapp.service.communication.CommunicationService;
import com.dalrevio.mobile.android.econnectapp.service.communication.OutgoingQueueInfo;
import com.dalrevio.mobile.android.econnectapp.service.position.PositionService;
import com.dalrevio.mobile.android.econnectapp.service.remark.RemarkService;
import com.dalrevio.mobile.android.econnectapp.ui.login.LogOffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.LoginActivityRunningEvent;
import com.dalrevio.mobile.android.econnectapp.util.attachments.AttachmentStorage;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.location.NotificationHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.Duration;

public class MainService extends Service {

    /**
     * Workers are started and stopped in the order they are listed here.
     */
    private ArrayList<Class<? extends Service>> serviceClasses = new ArrayList<>();
    private Prefser preferences;

    public MainService() {
        serviceClasses.add(AttachmentService.class);
        serviceClasses.add(RemarkService.class);
        serviceClasses.add(PositionService.class);
        serviceClasses.add(CommunicationService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug("MainService started");
        startAllServices();
        // preferences must be set before registering with EventBus, because every handler ends up
        // in isIdle, which reads it.
        preferences = new Prefser(this, new GsonSerializer());
        EventBus.getDefault().register(this);

        LogFileWriter.appendToLogFile("MainService started");
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the bus from calling handlers on a destroyed service.
        EventBus.getDefault().unregister(this);
        LogUtil.logDebug("MainService onDestroy called");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service if it is killed; the intent itself is
        // ignored.
        return START_STICKY;
    }

    private void startAllServices() {
        for (Class<? extends Service> serviceClass : serviceClasses) {
            Intent intent  = new Intent(this,serviceClass);
            startService(intent);
        }
    }

    private void stopAllServices() {
        for (Class<? extends Service> serviceClass : serviceClasses) {
            // Each stop is caught on its own, so one failure is logged and the remaining services
            // are still stopped.
            try {
                stopService(new Intent(this,serviceClass));
            }
            catch (Exception e) {
                LogUtil.logError(e.toString());
            }
        }
    }

    @Subscribe
    public void onOutgoingQueueInfo(OutgoingQueueInfo info){
        stopIfIdle();
    }

    @Subscribe
    public void onLogOffEvent(LogOffEvent event){
        stopIfIdle();
    }

    @Subscribe
    public void onLoginActivityRunningEvent(LoginActivityRunningEvent event) {
        stopIfIdle();
    }

    private void stopIfIdle(){
        if (isIdle()) {
            stopEverything();
        }
    }

    // idle: signed out, outgoing queue known and empty, login screen not running
    private boolean isIdle(){
        OutgoingQueueInfo queueInfo = EventBus.getDefault().getStickyEvent(OutgoingQueueInfo.class);
        LoginActivityRunningEvent loginActivityRunningEvent = EventBus.getDefault().getStickyEvent(LoginActivityRunningEvent.class);
        // A missing preference counts as signed out.
        boolean signedIn = preferences.get(AppConstants.KEY_LOGGED_IN, Boolean.class,false);
        LogUtil.logInfo("signedIn= "+signedIn+ ";"+queueInfo+ ";"+ loginActivityRunningEvent);
        // For example, signed out with a queue of size 0 and no login event posted is idle, but no
        // OutgoingQueueInfo posted yet is not idle.
        return !signedIn && queueInfo != null && queueInfo.size == 0 && (loginActivityRunningEvent == null || !loginActivityRunningEvent.running);
    }

    private void stopEverything() {
        LogUtil.logInfo("stopEverything start");
        // Attachments are pruned before anything is stopped, with 24 hours as the age limit.
        AttachmentStorage.deleteOldAttachments(this, Duration.standardHours(24));
        SimpleWakefulReceiver.cancelAllAlarms(this);
        stopAllServices();
        NotificationHelper.clearAllNotifications(this);
        // stopSelf comes last, so the service is stopped only after alarms, workers and
        // notifications are cleared.
        stopSelf();
    }
}
