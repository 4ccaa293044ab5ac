/*
 * Checks that a pending server message appears as a popup after a communication poll. The answers
 * chosen in its question views must be sent back together with the message identifier. An answered
 * message must not pop up again on the next poll.
 */
package com.dalrevio.mobile.android.econnectapp.ui.popupmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentOverviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PopupMessageActivityTest extends AppTestBase {

    @Test
    public void pendingMessageOpensAfterAPollAndItsAnswersReachTheServer() {
        signIn();
        feedLocation(52.205, 0.1218, 5, 0, 0);

        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));
        assertTrue(host.waitFor(() -> host.top() instanceof PopupMessageActivity, TIMEOUT));
        PopupMessageActivity popup = (PopupMessageActivity) host.top();
        JsonObject message = server.messages().get(0);
        assertEquals(message.get("Description").getAsString(), text(popup, R.id.textViewText));
        ViewGroup questions = (ViewGroup) popup.findViewById(R.id.workflow_container);
        // Each question row holds its label at child 0 and its input at child 1; here the first
        // question is a radio group and the second a text field.
        RadioGroup onTime = (RadioGroup) ((ViewGroup) questions.getChildAt(0)).getChildAt(1);
        // Checking the second choice is expected to send the answer key LATE.
        onTime.check(onTime.getChildAt(1).getId());
        ((EditText) ((ViewGroup) questions.getChildAt(1)).getChildAt(1)).setText("Road works on the A11");
        popup.findViewById(R.id.buttonSend).performClick();
        host.settle();

        assertTrue(host.waitFor(() -> server.lastCall("SaveMessageInput") != null, TIMEOUT));
        assertTrue(host.top() instanceof ShipmentOverviewActivity);
        JsonObject input = server.lastCall("SaveMessageInput").body().getAsJsonObject().getAsJsonObject("messageInputRequest");
        assertEquals("MSG-1001", input.get("MessageIdentifier").getAsString());
        assertEquals("LATE", input.getAsJsonArray("Answers").get(0).getAsJsonObject().get("AnswerKey").getAsString());
        assertEquals("Road works on the A11", input.getAsJsonArray("Answers").get(1).getAsJsonObject().get("AnswerKey").getAsString());

        // Counting GetMessages calls before the second poll lets the wait detect that a fresh
        // request has gone out.
        int messagesAsked = server.calls("GetMessages").size();
        assertTrue(host.fireAlarm(AlarmType.COMMUNICATION_SERVICE));
        assertTrue(host.waitFor(() -> server.calls("GetMessages").size() > messagesAsked, TIMEOUT));
        // A condition that never holds simply waits out the whole 300 timeout, which gives a
        // wrongly reopened popup time to appear before the check below.
        host.waitFor(() -> false, 300);
        assertTrue(host.top() instanceof ShipmentOverviewActivity);
    }
}
