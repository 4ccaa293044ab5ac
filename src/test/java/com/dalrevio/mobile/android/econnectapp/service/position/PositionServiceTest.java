/*
 * Drives position handling end to end through the host. Fixes are fed as the LocationManager would
 * report them and the SEND_POSITION alarm is fired by hand. The tests then check what reached the
 * server's AddPosition call and what the GPS notification says.
 */
package com.dalrevio.mobile.android.econnectapp.service.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.location.NotificationHelper;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PositionServiceTest extends AppTestBase {

    private JsonObject lastSentPosition() {
        // The position sits in the stateRequest object of the request body.
        return server.lastCall("AddPosition").body().getAsJsonObject().getAsJsonObject("stateRequest");
    }

    private String gpsNotification() {
        Notification notification = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.GPS_NOTIFICATION_ID);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void keptPositionGoesOutRoundedWhenTheAlarmFiresAndAWorseFixIsNotKept() {
        server.withdrawMessages();
        signIn();
        long now = System.currentTimeMillis();
        // A fix accurate to 5 is followed a second later by one accurate only to 150; the test
        // expects the first one to be kept.
        feedLocation(52.2051234567, 0.1218765432, 5, 0, 0, now);
        feedLocation(52.3, 0.2, 150, 0, 0, now + 1000);

        assertTrue(host.fireAlarm(AlarmType.SEND_POSITION));

        assertTrue(host.waitFor(() -> server.lastCall("AddPosition") != null, TIMEOUT));
        // Sent rounded to six decimals: 52.2051234567 becomes 52.205123 and 0.1218765432 becomes
        // 0.121877, which shows rounding rather than truncation.
        assertEquals(52.205123, lastSentPosition().get("Latitude").getAsDouble(), 0);
        assertEquals(0.121877, lastSentPosition().get("Longitude").getAsDouble(), 0);
        // The alarm is expected to be scheduled again after it fires.
        assertTrue(host.hasAlarm(AlarmType.SEND_POSITION));
    }

    @Test
    public void signedOutNothingIsSent() {
        host.launch(null);
        feedLocation(52.205, 0.1218, 5, 0, 0);

        assertTrue(host.fireAlarm(AlarmType.SEND_POSITION));

        // A condition that is never true turns waitFor into a fixed pause of 500, giving any send
        // time to happen.
        host.waitFor(() -> false, 500);
        assertNull(server.lastCall("AddPosition"));
    }

    @Test
    public void sharpTurnAtSpeedIsSentAtOnce() {
        server.withdrawMessages();
        signIn();
        long now = System.currentTimeMillis();
        // At speed 20, bearing 10 is the first reference, so nothing is sent yet.
        feedLocation(52.205, 0.1218, 5, 20, 10, now);
        assertNull(server.lastCall("AddPosition"));

        // The turn to 95 is 85 degrees, so this fix is expected at the server without any alarm
        // firing.
        feedLocation(52.206, 0.1230, 5, 20, 95, now + 1000);

        assertTrue(host.waitFor(() -> server.lastCall("AddPosition") != null, TIMEOUT));
        assertEquals(52.206, lastSentPosition().get("Latitude").getAsDouble(), 0);
    }

    @Test
    public void gpsNotificationFollowsGpsAndARecentPosition() {
        host.launch(null);
        String missing = host.app.getString(R.string.notification_gps_missing);
        assertEquals(missing, gpsNotification());

        feedLocation(52.205, 0.1218, 5, 0, 0);
        assertTrue(host.fireAlarm(AlarmType.SEND_POSITION));
        assertEquals(host.app.getString(R.string.notification_gps_ok), gpsNotification());

        // With GPS off the notification reads missing again, even though a recent fix exists.
        host.setGpsEnabled(false);
        assertTrue(host.fireAlarm(AlarmType.SEND_POSITION));
        assertEquals(missing, gpsNotification());
        // Nothing was ever signed in, so no fix reached AddPosition at any point.
        assertFalse(server.calls().stream().anyMatch(call -> call.path().equals("AddPosition")));
    }
}
