/*
 * Reads the workflow list stored through Prefser under AppConstants.KEY_WORKFLOWS and filters it
 * by type and by SLA conditions. Every public call reloads the full list from storage, then
 * getWorkflowsByType narrows it to one type string. For SLA workflows the result is narrowed
 * further to those matching the given action and shipment state. Results are always new lists,
 * empty rather than null when nothing matches or nothing is stored.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow;

import com.github.pwittchen.prefser.library.Prefser;
import com.github.pwittchen.prefser.library.TypeToken;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;

import java.util.ArrayList;

public class WorkflowLoader {
    public static ArrayList<Workflow> getShipmentWorkflows(Prefser store){
        return getWorkflowsByType(store, "Shipment");
    }

    /**
     * A workflow is kept only when its SLA action and SLA state are both non-null and each is
     * either "Always" or equal to its argument. For example, action "Always" with state X passes
     * only when shipmentState.toString() is X.
     */
    public static ArrayList<Workflow> getSlaWorkflows(Prefser store, String slaAction, ShipmentState shipmentState){
        ArrayList<Workflow> allSlaWorkflows = getWorkflowsByType(store, "Sla");
        ArrayList<Workflow> workflows = new ArrayList<>();
        if(allSlaWorkflows != null){
            for (Workflow workflow : allSlaWorkflows) {
                if(workflow.WorkFlowSlaAction != null &&
                        (workflow.WorkFlowSlaAction.equals("Always") || workflow.WorkFlowSlaAction.equals(slaAction))){
                    if(workflow.WorkFlowSlaState != null &&
                            (workflow.WorkFlowSlaState.equals("Always") || workflow.WorkFlowSlaState.equals(shipmentState.toString()))){
                        workflows.add(workflow);
                    }
                }
            }
        }

        return workflows;
    }

    private static ArrayList<Workflow> getWorkflowsByType(Prefser store, String workflowType){
        ArrayList<Workflow> allWorkflows = loadAllWorkflows(store);
        ArrayList<Workflow> workflows = new ArrayList<>();
        if(allWorkflows != null){
            for (Workflow workflow : allWorkflows) {
                // The type comparison is exact and case-sensitive, and workflows without a type
                // are never returned.
                if (workflow.WorkFlowType != null &&
                        workflow.WorkFlowType.equals(workflowType)){
                    workflows.add(workflow);
                }
            }
        }
        return workflows;
    }

    private static ArrayList<Workflow> loadAllWorkflows(Prefser store){
        // The anonymous subclass keeps the generic element type so Prefser can rebuild an
        // ArrayList of Workflow; the empty list passed here is returned when the key is absent.
        TypeToken<ArrayList<Workflow>> tToken = new TypeToken<ArrayList<Workflow>>() {};
        return store.get(AppConstants.KEY_WORKFLOWS, tToken, new ArrayList<Workflow>());
    }

}
