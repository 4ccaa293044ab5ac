/*
 * Tests the shipment overview and the stop details screen, starting each test signed in with a
 * known position. It covers how shipment and stop data are displayed, the state button stepping a
 * stop through arrival, begin, end and departure, the ETA pickers, and the communication service's
 * outgoing queue. Helpers open a stop by its list row, read stops from the server's current
 * shipment JSON, take the queue length from the sticky OutgoingQueueInfo event, and filter the
 * server's call log down to state requests for one stop. Other tests stop, restart or alter the
 * server to show that queued updates persist, rejected updates are dropped, polling picks up
 * changes, and log-off or revocation shuts down services and alarms.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.service.MainService;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.service.communication.CommunicationService;
import com.dalrevio.mobile.android.econnectapp.service.communication.OutgoingQueueInfo;
import com.dalrevio.mobile.android.econnectapp.service.position.PositionService;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.StandInServer;

public class ShipmentTest extends AppTestBase {

    /**
     * The overview returned by sign-in; tests check it again after later screens have closed.
     */
    private ShipmentOverviewActivity overview;

    @Before
    public void signInWithPosition() {
        // Runs before each test, so every test starts on the overview with no pending popup
        // message and a known position.
        server.withdrawMessages();
        overview = signIn();
        feedLocation(52.205, 0.1218, 5, 0, 0);
    }

    private ListView stops() {
        return (ListView) host.top().findViewById(R.id.listview);
    }

    private ShipmentDetailsActivity openStop(int row) {
        // Rows are picked by list position; stops that reach departure leave the list, so in the
        // state test row 0 becomes the next open stop.
        shadowOf(stops()).performItemClick(row);
        host.settle();
        return (ShipmentDetailsActivity) host.top();
    }

    private JsonObject stop(int index) {
        // Reads the server's live shipment, so it reflects the state changes the app has sent.
        return server.shipment().getAsJsonArray("ShipmentLocationActions").get(index).getAsJsonObject();
    }

    private int queueSize() {
        // The sticky event holds the latest queue size posted; -1 means none has been posted since
        // it was last removed.
        OutgoingQueueInfo info = EventBus.getDefault().getStickyEvent(OutgoingQueueInfo.class);
        return info == null ? -1 : info.size;
    }

    private List<String> stateCallsFor(long stopId) {
        List<String> paths = new ArrayList<>();
        // Keeps, in call order, the paths of requests whose stateRequest names this stop; calls
        // without a body are skipped.
        for (StandInServer.Call call : server.calls()) {
            JsonObject body = call.body() == null ? null : call.body().getAsJsonObject();
            if (body != null && body.has("stateRequest")
                    && body.getAsJsonObject("stateRequest").get("ShipmentLocationActionID").getAsLong() == stopId) {
                paths.add(call.path());
            }
        }
        return paths;
    }

    /**
     * The tall screen qualifier gives the list room to lay out its rows, so that getChildAt(0) and
     * the product view holder exist.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void overviewShowsTheShipmentAndAStopOpensItsDetailsWithProducts() {
        JsonObject shipment = server.shipment();
        assertEquals(server.shipmentId(), text(overview, R.id.textViewShipmentIDValue));
        assertEquals(shipment.get("Shipper").getAsString(), text(overview, R.id.textViewShipperValue));
        assertEquals(shipment.get("Vehicle").getAsString(), text(overview, R.id.textViewVehicleValue));
        assertEquals(3, stops().getAdapter().getCount());
        assertEquals("38.5 m\u00b3", ((android.widget.TextView) stops().getChildAt(0).findViewById(R.id.textViewVolumeValue)).getText().toString());

        ShipmentDetailsActivity details = openStop(1);

        RecyclerView products = (RecyclerView) details.findViewById(R.id.RecyclerView);
        JsonArray expected = stop(1).getAsJsonArray("Products");
        // The product adapter has one extra item ahead of the products, so product 0 sits at
        // adapter position 1.
        assertEquals(expected.size() + 1, products.getAdapter().getItemCount());
        assertEquals(stop(1).get("Name").getAsString(), text(details, R.id.textViewName));
        View firstProduct = products.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(expected.get(0).getAsJsonObject().get("Name").getAsString(),
                ((android.widget.TextView) firstProduct.findViewById(R.id.textViewNameValue)).getText().toString());
    }

    @Test
    public void stateButtonStepsEachStopToDepartureAndTheLastShowsAllStopsDone() {
        // Each round opens row 0, which is the next unfinished stop because departed stops leave
        // the list. The first round takes stop 0 while three rows show, and two remain after it,
        // which matches 2 - index.
        for (int index = 0; index < 3; index++) {
            long stopId = stop(index).get("ShipmentLocationActionID").getAsLong();
            ShipmentDetailsActivity details = openStop(0);
            // Four presses walk the stop through arrival, begin, end and departure, one request
            // each, in that order.
            for (int press = 0; press < 4; press++) {
                details.findViewById(R.id.buttonStateChange).performClick();
                host.settle();
            }
            assertTrue(host.waitFor(() -> stateCallsFor(stopId).size() == 4, TIMEOUT));
            assertEquals(List.of("SetArrival", "SetBegin", "SetEnd", "SetDeparted"), stateCallsFor(stopId));
            // After departure the details screen closes back to the overview.
            assertTrue(host.top() instanceof ShipmentOverviewActivity);
            assertEquals(2 - index, stops().getAdapter().getCount());
        }
        assertEquals("Departure", stop(2).get("LastState").getAsString());
        // Once the last stop departs, the all-done text shows and the automatic log-off dialog is
        // offered.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.textViewAllSlaDone).getVisibility());
        assertNotNull(dialog("DIALOG_AUTOMATIC_LOGOFF"));
    }

    @Test
    public void etaFlowSendsThePickedDateAndTime() {
        ShipmentDetailsActivity details = openStop(0);
        details.findViewById(R.id.buttonETA).performClick();
        host.settle();

        DatePickerDialog date = (DatePickerDialog) dialog("datePicker");
        // DatePickerDialog counts months from 0, so 0 here is January; the expected DateTime below
        // uses 1-based months for the same day.
        date.updateDate(2027, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        TimePickerDialog time = (TimePickerDialog) dialog("timePicker");
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirms the text dialog that follows the time picker without entering any text.
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.waitFor(() -> server.lastCall("UpdateETA") != null, TIMEOUT));
        JsonObject eta = server.lastCall("UpdateETA").body().getAsJsonObject().getAsJsonObject("stateEtaRequest");
        DateTime sent = DateTime.parse(eta.get("ETADateTime").getAsString());
        // Comparing millis checks the instant itself, so the offset written in the sent string
        // does not matter.
        assertEquals(new DateTime(2027, 1, 20, 14, 30).getMillis(), sent.getMillis());
        assertEquals(stop(0).get("ShipmentLocationActionID").getAsLong(), eta.get("ShipmentLocationActionID").getAsLong());
    }

    @Test
    public void updateStaysQueuedWhileTheServerIsDownAndSurvivesANewService() {
        // With the server down, the state change cannot go out and stays as one queued item.
        server.stop();
        openStop(0).findViewById(R.id.buttonStateChange).performClick();
        assertTrue(host.waitFor(() -> queueSize() == 1, TIMEOUT));

        host.app.stopService(new Intent(host.app, CommunicationService.class));
        host.settle();
        // Removing the sticky event before the restart means the size read afterwards must have
        // been posted by the new service, which shows that the queue was reloaded and not just
        // remembered by the event bus.
        EventBus.getDefault().removeStickyEvent(OutgoingQueueInfo.class);
        host.app.startService(new Intent(host.app, CommunicationService.class));
        host.settle();
        assertEquals(1, queueSize());
        // Nothing reached the server while it was down.
        assertNull(server.lastCall("SetArrival"));

        server.start();
        // A poll after the server restarts sends the queued arrival, which empties the queue and
        // moves the stop's last state to Arrival.
        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));
        assertTrue(host.waitFor(() -> queueSize() == 0, TIMEOUT));
        assertEquals("Arrival", stop(0).get("LastState").getAsString());
    }

    @Test
    public void updateTheServerRejectsIsDropped() {
        long missingStop = stop(0).get("ShipmentLocationActionID").getAsLong();
        // The server drops the first stop before the app sends anything, so the app's request
        // names a stop the server no longer has.
        server.changeShipment(shipment -> shipment.getAsJsonArray("ShipmentLocationActions").remove(0));

        openStop(0).findViewById(R.id.buttonStateChange).performClick();

        // One request reaching the server together with an empty queue shows that the rejected
        // update was not kept for a retry.
        assertTrue(host.waitFor(() -> stateCallsFor(missingStop).size() == 1 && queueSize() == 0, TIMEOUT));
    }

    @Test
    public void pollingPicksUpAChangedShipment() {
        server.changeShipment(shipment -> shipment.addProperty("Vehicle", "TRK-9000"));

        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));

        // Waiting for the dialog first ensures the overview has been refreshed before the vehicle
        // text is read.
        assertTrue(host.waitFor(() -> dialog("DIALOG_SHIPMENT_UPDATE_AVAILABLE") != null, TIMEOUT));
        assertEquals("TRK-9000", text(overview, R.id.textViewVehicleValue));
        String message = ((android.widget.TextView) dialog("DIALOG_SHIPMENT_UPDATE_AVAILABLE")
                .findViewById(android.R.id.message)).getText().toString();
        // Only Vehicle was changed, so the dialog text must name the shipment update and not the
        // remarks update; the resource strings are trimmed before matching.
        assertTrue(message.contains(host.app.getString(R.string.soa_fragment_text_shipment_updated).trim()));
        assertFalse(message.contains(host.app.getString(R.string.soa_fragment_text_remarks_updated).trim()));
    }

    @Test
    public void afterLogOffTheServicesRunUntilTheQueuedUpdatesAreSent() {
        server.stop();
        openStop(0).findViewById(R.id.buttonStateChange).performClick();
        assertTrue(host.waitFor(() -> queueSize() == 1, TIMEOUT));
        // Back leaves the details screen, so the log-off menu item is clicked on the overview.
        host.top().onBackPressed();
        host.settle();

        shadowOf(host.top()).clickMenuItem(R.id.action_logoff);
        host.settle();
        // No activity remains, yet MainService keeps running because an update is still queued.
        assertNull(host.top());
        assertNotNull(host.service(MainService.class));

        server.start();
        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));
        // Once the poll sends the queued update, MainService stops, and the communication service
        // is gone as well.
        assertTrue(host.waitFor(() -> host.service(MainService.class) == null, TIMEOUT));
        assertEquals("Arrival", stop(0).get("LastState").getAsString());
        assertNull(host.service(CommunicationService.class));
    }

    @Test
    public void revokedShipmentSignsOffAtTheNextSendAndEverythingStops() {
        // The next state request for a revoked shipment ends in an automatic log-off.
        server.revokeShipment();

        openStop(0).findViewById(R.id.buttonStateChange).performClick();

        assertTrue(host.waitFor(() -> dialog("DIALOG_AUTOMATIC_LOGOFF") != null, TIMEOUT));
        assertTrue(host.top() instanceof ShipmentOverviewActivity);
        // The login flag is already cleared before the dialog is confirmed; the default of true
        // makes a missing flag fail this check.
        assertFalse(store().get(AppConstants.KEY_LOGGED_IN, Boolean.class, true));
        pressDialogButton("DIALOG_AUTOMATIC_LOGOFF", DialogInterface.BUTTON_POSITIVE);

        // Confirming the dialog ends the session: all services stop, both alarms are cancelled and
        // the sticky log-off event is removed.
        assertTrue(host.waitFor(() -> host.service(MainService.class) == null, TIMEOUT));
        assertNull(host.top());
        assertNull(host.service(CommunicationService.class));
        assertNull(host.service(PositionService.class));
        assertFalse(host.hasAlarm(AlarmType.COMMUNICATION_SERVICE));
        assertFalse(host.hasAlarm(AlarmType.SEND_POSITION));
        assertNull(EventBus.getDefault().getStickyEvent(AutomaticLogoffEvent.class));
    }
}
