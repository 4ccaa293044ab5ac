/*
 * Tests filling in and sending workflows, starting each test signed in with no pending messages
 * and a known position. Helpers find a question's input as child 1 of its row in the workflow
 * container, check a radio choice by index, and confirm the latest time picker. Another helper
 * reads back the last SaveWorkFlowInput request as a map from question code to answer key. One
 * test covers the shipment-wide workflow: a missing answer blocks sending, entries survive
 * recreation, and radio and date answers go out as keys and formatted text. The other test covers
 * a stop workflow that appears in the details menu only after arrival.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.Toolbar;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WorkflowActivityTest extends AppTestBase {

    @Before
    public void signInWithPosition() {
        server.withdrawMessages();
        signIn();
        feedLocation(52.205, 0.1218, 5, 0, 0);
    }

    /** The input of the question shown at this position. */
    private View input(int question) {
        ViewGroup container = (ViewGroup) host.top().findViewById(R.id.workflow_container);
        // Each row holds its label at child 0 and its input at child 1; a missing-answer error is
        // set on the label.
        return ((ViewGroup) container.getChildAt(question)).getChildAt(1);
    }

    private void choose(int question, int choice) {
        RadioGroup group = (RadioGroup) input(question);
        // RadioGroup.check takes a view id, not a position, so the id is taken from the child at
        // that index.
        group.check(group.getChildAt(choice).getId());
    }

    /** Sets the time picker shown and confirms it. */
    private void pickTime(int hour, int minute) {
        // Takes the latest dialog, so it must be called right after the action that opened the
        // time picker.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private Map<String, String> sentAnswers() {
        // If a question code occurs twice, the map keeps only its last answer.
        Map<String, String> answers = new LinkedHashMap<>();
        JsonObject input = server.lastCall("SaveWorkFlowInput").body().getAsJsonObject().getAsJsonObject("workFlowInputRequest");
        for (JsonElement answer : input.getAsJsonArray("Answers")) {
            answers.put(answer.getAsJsonObject().get("QuestionCode").getAsString(),
                    answer.getAsJsonObject().get("AnswerKey").getAsString());
        }
        return answers;
    }

    @Test
    public void shipmentWorkflowRefusesAMissingAnswerKeepsEntriesOnRotationAndSendsAnswerKeys() {
        host.top().findViewById(R.id.fabWorkflows).performClick();
        host.settle();
        WorkflowActivity workflow = (WorkflowActivity) host.top();
        // Six question rows are expected, one for each question answered below.
        assertEquals(6, ((ViewGroup) workflow.findViewById(R.id.workflow_container)).getChildCount());

        ((EditText) input(0)).setText("Left mirror loose");
        ((EditText) input(1)).setText("123456");
        choose(2, 1);
        // Question 3 is still unset at this point, so sending must fail.
        shadowOf(workflow).clickMenuItem(R.id.action_send_workflow);
        host.settle();
        // The error sits on the label of question 3, reached through the input's parent row; the
        // activity stays open and no request is made.
        assertNotNull(((TextView) ((ViewGroup) input(3).getParent()).getChildAt(0)).getError());
        assertTrue(host.top() == workflow && !workflow.isFinishing());
        assertNull(server.lastCall("SaveWorkFlowInput"));

        // Tapping the date question opens a date picker and then a time picker, and both must be
        // confirmed for the value to be set.
        input(3).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so 11 is December, which gives 2026-12-01 in the
        // field and in the answer.
        date.updateDate(2026, 11, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        pickTime(17, 40);
        input(4).performClick();
        pickTime(6, 15);
        choose(5, 0);
        // Recreation must keep the typed text and the picked date; the send afterwards goes
        // through the new activity instance.
        Activity rotated = host.recreate();
        assertEquals("Left mirror loose", ((EditText) input(0)).getText().toString());
        assertEquals("2026-12-01 17:40", ((TextView) input(3)).getText().toString());

        shadowOf(rotated).clickMenuItem(R.id.action_send_workflow);
        host.settle();

        assertTrue(host.waitFor(() -> server.lastCall("SaveWorkFlowInput") != null, TIMEOUT));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Q-NOTE", "Left mirror loose");
        expected.put("Q-KM", "123456");
        // Radio answers go out as their keys: the second tyre choice as WORN and the first
        // cleaning choice as true.
        expected.put("Q-TYRES", "WORN");
        expected.put("Q-SERVICE", "2026-12-01 17:40");
        expected.put("Q-START", "06:15");
        expected.put("Q-CLEAN", "true");
        assertEquals(expected, sentAnswers());
        assertEquals("WF-CHECK", server.lastCall("SaveWorkFlowInput").body().getAsJsonObject()
                .getAsJsonObject("workFlowInputRequest").get("WorkFlowCode").getAsString());
    }

    @Test
    public void stopWorkflowIsOfferedOnArrivalAndSentForThatStop() {
        shadowOf((android.widget.ListView) host.top().findViewById(R.id.listview)).performItemClick(0);
        host.settle();
        ShipmentDetailsActivity details = (ShipmentDetailsActivity) host.top();
        // Before arrival the workflow menu item is hidden.
        assertTrue(!((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_workflow).isVisible());

        // One press sets arrival, which reveals the stop's workflow item.
        details.findViewById(R.id.buttonStateChange).performClick();
        host.settle();
        assertTrue(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_workflow).isVisible());
        shadowOf(details).clickMenuItem(R.id.action_workflow);
        host.settle();
        choose(0, 0);
        ((EditText) input(1)).setText("SEAL-5512");
        shadowOf(host.top()).clickMenuItem(R.id.action_send_workflow);

        assertTrue(host.waitFor(() -> server.lastCall("SaveWorkFlowInput") != null, TIMEOUT));
        JsonObject input = server.lastCall("SaveWorkFlowInput").body().getAsJsonObject().getAsJsonObject("workFlowInputRequest");
        assertEquals("WF-ARRIVAL", input.get("WorkFlowCode").getAsString());
        // The request carries the id of the stop it was opened from; row 0 is the first stop.
        assertEquals(server.shipment().getAsJsonArray("ShipmentLocationActions").get(0).getAsJsonObject()
                .get("ShipmentLocationActionID").getAsLong(), input.get("ShipmentLocationActionID").getAsLong());
        assertEquals("SEAL-5512", sentAnswers().get("Q-SEAL"));
    }
}
