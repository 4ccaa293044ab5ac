/*
 * Drives the info screen through the shared test host and the test server. Each test launches the
 * app or signs in, opens the info screen from the top activity's menu, and then reads item texts
 * and the snackbar. The log file tests click the log file item. One checks what the server
 * received by turning the uploaded JSON array of byte values back into UTF-8 text; the other stops
 * the server first, so the snackbar carries the error message instead. The signed-in test fires a
 * poll and feeds a location, then waits for the position and communication items to fill in.
 */
package com.dalrevio.mobile.android.econnectapp.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class InfoActivityTest extends AppTestBase {

    private InfoActivity openInfo() {
        // Clicking the menu item starts the info activity; settle lets it come up so that top()
        // returns it rather than the screen that launched it.
        shadowOf(host.top()).clickMenuItem(R.id.action_info);
        host.settle();
        return (InfoActivity) host.top();
    }

    private static String itemText(InfoActivity info, int itemId) {
        return ((TextView) info.findViewById(itemId).findViewById(R.id.textViewText)).getText().toString();
    }

    private String snackbar() {
        // Looks up the support library's snackbar text view in the top activity; null means no
        // snackbar is shown yet, which the tests poll on.
        TextView text = (TextView) host.top().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the log file the control service received last. */
    private String uploadedLog() {
        // The request body carries the file under Data as a JSON array with one number per byte;
        // for example [72, 105] becomes the bytes 72 and 105 and decodes to "Hi".
        JsonArray data = server.lastCall("Logfile").body().getAsJsonObject().getAsJsonArray("Data");
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i).getAsByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void sendLogFileUploadsWhatTheLogFileHoldsAndReportsTheResult() {
        host.launch(null);
        InfoActivity info = openInfo();
        assertTrue(itemText(info, R.id.info_activity_item_version).startsWith("0.31"));
        // Without a sign-in the position and communication items stay hidden.
        assertEquals(View.GONE, info.findViewById(R.id.info_activity_item_position).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.info_activity_item_communication).getVisibility());

        info.findViewById(R.id.info_activity_item_logfile).performClick();

        assertTrue(host.waitFor(() -> snackbar() != null, TIMEOUT));
        assertEquals(host.app.getString(R.string.logfile_send_ok), snackbar());
        JsonObject logfile = server.lastCall("Logfile").body().getAsJsonObject();
        assertEquals("LogFile.txt", logfile.get("Name").getAsString());
        assertEquals(DeviceInfo.getDeviceUuid(host.app), logfile.get("DeviceUUID").getAsString());
        assertTrue(uploadedLog().contains("CommunicationService started"));
    }

    @Test
    public void sendLogFileWithTheServerDownReportsTheError() {
        host.launch(null);
        InfoActivity info = openInfo();
        server.stop();

        info.findViewById(R.id.info_activity_item_logfile).performClick();

        assertTrue(host.waitFor(() -> snackbar() != null, TIMEOUT));
        // The error text holds a {0} placeholder for the failure detail; removing it leaves the
        // fixed prefix, and a longer snackbar shows that some detail was filled in.
        String prefix = host.app.getString(R.string.logfile_send_error).replace("{0}", "");
        assertTrue(snackbar().startsWith(prefix) && snackbar().length() > prefix.length());
    }

    @Test
    public void signedInInfoShowsThePositionAndTheSyncStatus() {
        // Withdrawing pending messages keeps the poll below from opening a popup that would
        // replace the info screen as the top activity.
        server.withdrawMessages();
        signIn();
        // Sign-in must have scheduled the communication alarm; firing it makes the service poll,
        // so the communication item has data to show.
        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));
        InfoActivity info = openInfo();

        feedLocation(52.205123, 0.121817, 8, 0, 0);

        assertTrue(host.waitFor(() -> itemText(info, R.id.info_activity_item_position).contains("52.205123 / 0.121817"), TIMEOUT));
        String queueLine = host.app.getString(R.string.ia_queue_size) + ": 0";
        String checkLine = host.app.getString(R.string.ia_last_check_for_updates) + ": ";
        assertTrue(host.waitFor(() -> itemText(info, R.id.info_activity_item_communication).contains(queueLine), TIMEOUT));
        String communication = itemText(info, R.id.info_activity_item_communication);
        // Takes the text after the last-check label and requires it to be non-blank; for example
        // "...: 12:03" leaves "12:03". The value depends on the clock, so only its presence is
        // checked.
        assertTrue(communication.substring(communication.indexOf(checkLine) + checkLine.length()).trim().length() > 0);
    }
}
