package com.dalrevio.mobile.android.econnectapp.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.service.communication.CommunicationService;
import com.dalrevio.mobile.android.econnectapp.service.position.PositionService;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Receives an alarm broadcast and starts the matching service, keeping the device awake while it launches.
 */
public class SimpleWakefulReceiver extends WakefulBroadcastReceiver {
    /**
     * Only types listed here can be started by onReceive or cancelled by cancelAllAlarms.
     */
    private static HashMap<AlarmType, Class<?>> serviceClasses = new HashMap<AlarmType, Class<?>>();

    static {
        serviceClasses.put(AlarmType.SEND_POSITION, PositionService.class);
        serviceClasses.put(AlarmType.COMMUNICATION_SERVICE, CommunicationService.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmTypeString = intent.getStringExtra("ALARM-TYPE");
        // The extra must hold an AlarmType name. A missing or unknown value makes valueOf throw.
        AlarmType alarmType = AlarmType.valueOf(alarmTypeString);

        LogUtil.logDebug("Starting service - " + alarmType);

        Intent service = new Intent(context, serviceClasses.get(alarmType));
        // The type is forwarded so the started service can check it with isAlarmIntent.
        service.putExtra("ALARM-TYPE", alarmType.toString());

        // Start the service, keeping the device awake while the service is launching
        startWakefulService(context, service);
    }

    /**
     * Start the given alarm type
     * @param alarm the alarm to start
     * @param milliseconds delay in milliseconds to the next start of the alarm
     * @param context the context to use
     */
    public static void startAlarm(AlarmType alarm, int milliseconds, ContextWrapper context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildPendingIntent(alarm, context);

        Calendar calendar = Calendar.getInstance();
        // Schedules a single firing, not a repeat. For example, 60000 ms fires one minute after
        // now on the wall clock.
        calendar.add(Calendar.MILLISECOND, milliseconds);

        int alarmType = AlarmManager.RTC_WAKEUP;
        long triggerAtTime = calendar.getTimeInMillis();

        // From M on, only setExactAndAllowWhileIdle still fires during Doze. From KitKat on, plain
        // set is inexact, hence setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(alarmType, triggerAtTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(alarmType, triggerAtTime, pendingIntent);
        } else {
            alarmManager.set(alarmType, triggerAtTime, pendingIntent);
        }
        LogUtil.logDebug("Start Alarm of type " + alarm);
        LogFileWriter.appendToLogFile("Start Alarm of type " + alarm);
    }

    private static PendingIntent buildPendingIntent(AlarmType alarm, ContextWrapper context) {
        Intent intent = new Intent(context, SimpleWakefulReceiver.class);
        // Intent equality ignores extras, so the action keeps each type's PendingIntent separate
        // even though all use request code 0. Cancelling relies on this same match.
        intent.setAction("" + alarm);
        intent.putExtra("ALARM-TYPE", alarm.toString());
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this type before making the new
        // one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Cancel the given alarm
     * @param alarm the type of alarm to cancel
     * @param context the context to use
     */
    public static void cancelAlarm(AlarmType alarm, ContextWrapper context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildPendingIntent(alarm, context));
    }

    /**
     * Cancel all alarms
     * @param context the context to use
     */
    public static void cancelAllAlarms(ContextWrapper context) {
        for (AlarmType alarm : serviceClasses.keySet()) {
            cancelAlarm(alarm, context);
        }
    }


    /**
     * Check if the intent is from the given alarm.
     */
    public static boolean isAlarmIntent(Intent intent, AlarmType alarm) {
        // Returns false for a null intent or one without the extra.
        if (intent != null && intent.hasExtra("ALARM-TYPE")) {
            AlarmType alarmInIntent = AlarmType.valueOf(intent.getStringExtra("ALARM-TYPE"));
            if (alarmInIntent != null && alarmInIntent.equals(alarm)) {
                return true;
            }
        }

        return false;
    }
}
