/*
 * Background service that turns platform location fixes into rounded Position records and keeps
 * the best one, persisting it so it survives restarts. While the driver is logged in it posts that
 * position as a PositionShipmentUpdate on the EventBus. Sends happen on two paths: a repeating
 * SEND_POSITION alarm that delivers the stored position through onStartCommand, and
 * PositionFilter, which calls onPositionChanged at once when a fast-moving position turns enough.
 * Each send also refreshes the GPS notification and schedules the next alarm; onCreate schedules
 * the first one.
 */
package com.dalrevio.mobile.android.econnectapp.service.position;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.github.pwittchen.prefser.library.Prefser;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.location.LocationUtils;
import com.dalrevio.mobile.android.econnectapp.location.NotificationHelper;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.util.RoundingUtil;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.model.settings.TempAppSettings;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.PositionShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.service.alarm.SimpleWakefulReceiver;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class PositionService extends Service implements PositionListener {

    /**
     * Best fix so far as judged by isBetterPosition; loaded from the store in onCreate and saved
     * on every change.
     */
    private Position lastPosition;
    private PositionFilter positionFilter;
    private Prefser store;

    /**
     * Keeps startLocationUpdates from starting a second location request; it stays false while
     * permission is missing, so each alarm tries again.
     */
    private boolean locationStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The store must exist before loadLastPosition and scheduleNextAlarm below, which both
        // read from it.
        store = new Prefser(this, new GsonSerializer());
        startLocationUpdates();
        LogUtil.logDebug("PositionService started");
        LogFileWriter.appendToLogFile("PositionService started");
        positionFilter = new PositionFilter(this);
        loadLastPosition();
        NotificationHelper.showGpsNotification(this, isLocationAvailable());
        scheduleNextAlarm();
    }

    private void startLocationUpdates() {
        if (!locationStarted) {
            if (LocationUtils.hasLocationPermission(this)) {
                SmartLocation.with(this)
                        .location()
                        .config(LocationParams.NAVIGATION)
                        .start(locationListener);
                LogUtil.logDebug("Location Permissions ok");
                locationStarted = true;

            } else {
                LogUtil.logError("No Location Permissions");
                locationStarted = false;
            }
        }
    }

    /**
     * Converts and rounds each fix, and lets it through only when isBetterPosition prefers it over
     * lastPosition; an accepted fix is saved, offered to the filter and posted on the EventBus,
     * and a rejected one is only logged.
     */
    private OnLocationUpdatedListener locationListener = new OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {
            if (location != null) {
                Position position = new Position();
                position.latitude = RoundingUtil.roundToDecimals(location.getLatitude(), 6);
                position.longitude = RoundingUtil.roundToDecimals(location.getLongitude(), 6);
                position.bearing = RoundingUtil.roundToDecimals(location.getBearing(), 2);
                // Platform speed is in metres per second, so 5 m/s becomes 18.0 here.
                position.speed = RoundingUtil.roundToDecimals(location.getSpeed() * 3.6f, 2); // km/h
                position.accuracy = RoundingUtil.roundToDecimals(location.getAccuracy(), 2);
                position.timestamp = new DateTime(location.getTime());
                position.provider  = location.getProvider();

                if (isBetterPosition(position, lastPosition)) {
                    lastPosition = position;
                    saveLastPosition();
                    positionFilter.submit(position);
                    EventBus.getDefault().post(position);
                } else {
                    LogUtil.logDebug("Position " + position + " is not good enough");
                }
            }
        }
    };

    /**
     * A new fix always wins against none, and one with accuracy above 100 is refused. After that,
     * age decides if the two fixes are more than 120 seconds apart; otherwise accuracy, order and
     * provider decide.
     */
    protected boolean isBetterPosition(Position newPosition, Position oldPosition) {
        if (oldPosition == null) {
            return true;
        }
        else if(newPosition.accuracy>100){
        	//New position is not accurate
        	return false;
        }
        // Example: an old fix at t and a new one at t+180 s give 180000 ms, so the new fix wins
        // whatever its accuracy.
        long timeDelta = newPosition.timestamp.getMillis() - oldPosition.timestamp.getMillis();
        boolean isSignificantlyNewer = timeDelta > 120000; // 120 seconds
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The int cast truncates toward zero, so differences under 1 count as equal: 12.9 against
        // 12.5 gives 0, and a newer fix then wins through the second branch.
        int accuracyDelta = (int) (newPosition.accuracy - oldPosition.accuracy);
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = sameProvider(newPosition.provider, oldPosition.provider);

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Two null providers count as the same.
     */
    private boolean sameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    // ------------------------
    // --- persist last position
    // ------------------------

    private void saveLastPosition() {
        store.put(AppConstants.LAST_POSITION, lastPosition);
    }

    private void loadLastPosition() {
        // Null when nothing has been saved yet, which makes the first fix win in isBetterPosition.
        lastPosition = store.get(AppConstants.LAST_POSITION, Position.class, null);
    }

    // ------------------------
    // --- lifecycle
    // ------------------------

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only SEND_POSITION alarm intents trigger a send; other starts just keep the service
        // running, and START_STICKY asks the system to recreate it after it is killed.
        if(SimpleWakefulReceiver.isAlarmIntent(intent,AlarmType.SEND_POSITION)){
            handleSendAlarm(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the location request begun in startLocationUpdates.
        SmartLocation.with(this).location().stop();
        LogUtil.logDebug("PositionService destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------
    // --- event handling
    // ------------------------

    private void handleSendAlarm(Intent intent) {
        LogUtil.logDebug("onSendAlarmReceived");
        // Retried here so updates begin once permission is granted after the service was created.
        startLocationUpdates();
        // Sends the stored best fix, which is the same one as at the last alarm if no better fix
        // came in.
        sendPositionUpdate(lastPosition);
        // Called last, after the send and the scheduling of the next alarm.
        SimpleWakefulReceiver.completeWakefulIntent(intent);
    }

    private void sendPositionUpdate(Position position) {
        if (position != null) {
            // Positions go out only while the driver is signed in.
            Boolean loggedIn = store.get(AppConstants.KEY_LOGGED_IN, Boolean.class, false);
            if (loggedIn) {

                PositionShipmentUpdate update = new PositionShipmentUpdate();
                update.timestamp = DateTime.now();
                update.position = position;

                EventBus.getDefault().post(update);

                String timeString = position.timestamp.toString("HH:mm:ss");
                LogFileWriter.appendToLogFile("Send position update " + timeString);
            }
        }
        // Runs even when nothing was sent, so a null position or a logged-out driver still
        // refreshes the notification and keeps the alarm chain going.
        NotificationHelper.showGpsNotification(this, isLocationAvailable());
        scheduleNextAlarm();
    }

    private boolean isLocationAvailable() {
        // GPS must be on and a recent position known for location to count as available.
        return LocationUtils.isGpsEnabled(this) && LocationUtils.hasRecentPosition(this);
    }

    private void scheduleNextAlarm() {
        int delay = getUpdateInterval();
        SimpleWakefulReceiver.startAlarm(AlarmType.SEND_POSITION, delay, this);
    }

    private int getUpdateInterval() {
        // The interval is read from the stored settings on every scheduling, so a changed setting
        // applies from the next alarm.
        return TempAppSettings.load(store).PositionUpdateInterval;
    }

    // ------------------------
    // --- position listener
    // ------------------------

    @Override
    public void onPositionChanged(Position position) {
        // Filter-triggered sends go out at once, outside the alarm rhythm, and they also schedule
        // the next alarm.
        sendPositionUpdate(position);
    }

}
