/*
 * Checks that a SendLogfiles command queued on the server for this device makes the app upload its
 * log file on the next poll, even with another command queued ahead of it.
 */
package com.dalrevio.mobile.android.econnectapp.service.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;

import org.junit.Test;

public class SendLogfilesCommandTest extends AppTestBase {

    @Test
    public void queuedSendLogfilesCommandUploadsTheLogFileAtTheNextPollPastAnUnknownOne() {
        server.withdrawMessages();
        signIn();
        // The same id the app reports for itself, so the queued commands are addressed to this
        // device.
        String device = DeviceInfo.getDeviceUuid(host.app);
        server.queueCommand(device, "Reboot");
        server.queueCommand(device, "SendLogfiles");
        assertNull(server.lastCall("Logfile"));

        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));

        assertTrue(host.waitFor(() -> server.lastCall("Logfile") != null, TIMEOUT));
        assertEquals(device, server.lastCall("Logfile").body().getAsJsonObject().get("DeviceUUID").getAsString());
    }
}
