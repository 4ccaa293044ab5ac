/*
 * Checks two shipment rules without a server: the order in which ShipmentState.next() steps
 * through a stop, and how WorkflowLoader picks workflows out of those saved in the app's Prefser
 * store. The workflow test writes a list under AppConstants.KEY_WORKFLOWS and expects the loader
 * to return the matches in their stored order.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import static org.junit.Assert.assertEquals;

import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.WorkflowLoader;
import com.github.pwittchen.prefser.library.Prefser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShipmentRulesTest {

    private static Workflow workflow(String code, String type, String action, String state) {
        Workflow workflow = new Workflow();
        workflow.WorkFlowCode = code;
        workflow.WorkFlowType = type;
        workflow.WorkFlowSlaAction = action;
        workflow.WorkFlowSlaState = state;
        return workflow;
    }

    private static List<String> codes(List<Workflow> workflows) {
        List<String> codes = new ArrayList<>();
        for (Workflow workflow : workflows) {
            codes.add(workflow.WorkFlowCode);
        }
        return codes;
    }

    @Test
    public void statesStepInOrderAndStayAtDeparture() {
        List<ShipmentState> steps = new ArrayList<>();
        ShipmentState state = ShipmentState.New;
        for (int i = 0; i < 5; i++) {
            // Five steps from New: Departure is reached on the fourth step, and next() keeps
            // returning it on the fifth.
            state = state.next();
            steps.add(state);
        }
        assertEquals(List.of(ShipmentState.Arrival, ShipmentState.BeginActivity, ShipmentState.EndActivity,
                ShipmentState.Departure, ShipmentState.Departure), steps);
    }

    @Test
    public void stopWorkflowsMatchTheStopsActionAndStateOrAlways() {
        Prefser store = new Prefser(RuntimeEnvironment.getApplication(), new GsonSerializer());
        ArrayList<Workflow> workflows = new ArrayList<>();
        workflows.add(workflow("ANY", "Sla", "Always", "Always"));
        workflows.add(workflow("LOAD-ARRIVAL", "Sla", "Load", "Arrival"));
        workflows.add(workflow("UNLOAD", "Sla", "Unload", "Always"));
        workflows.add(workflow("SHIPMENT", "Shipment", "Always", "Always"));
        // NO-STATE has no state at all and is expected to match no stop.
        workflows.add(workflow("NO-STATE", "Sla", "Load", null));
        store.put(AppConstants.KEY_WORKFLOWS, workflows);

        // For Load at Arrival, UNLOAD fails on its action, SHIPMENT on its type and NO-STATE on
        // its null state. For Unload at New, UNLOAD matches because its state is Always, while
        // LOAD-ARRIVAL fails on its action.
        assertEquals(List.of("ANY", "LOAD-ARRIVAL"), codes(WorkflowLoader.getSlaWorkflows(store, "Load", ShipmentState.Arrival)));
        assertEquals(List.of("ANY", "UNLOAD"), codes(WorkflowLoader.getSlaWorkflows(store, "Unload", ShipmentState.New)));
        // Only workflows of type Shipment count here, whatever their action and state.
        assertEquals(List.of("SHIPMENT"), codes(WorkflowLoader.getShipmentWorkflows(store)));
    }
}
