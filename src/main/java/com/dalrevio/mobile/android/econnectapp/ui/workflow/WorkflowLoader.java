package com.dalrevio.mobile.android.econnectapp.ui.workflow;

import com.a.a.a.a.b;
import com.a.a.a.a.c;
import com.dalrevio.mobile.android.econnectapp.config.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;

import java.util.ArrayList;

public class WorkflowLoader {
    public static ArrayList<Workflow> getShipmentWorkflows(b ecm){
        ArrayList<Workflow> slaWorkflows = getWorkflowsByType(ecm, "Shipment");
        return slaWorkflows;
    }

    public static ArrayList<Workflow> getSlaWorkflows(b ecm, String slaAction, ShipmentState shipmentState){
        ArrayList<Workflow> allSlaWorkflows = getWorkflowsByType(ecm, "Sla");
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

    private static ArrayList<Workflow> getWorkflowsByType(b ecm, String workflowType){
        ArrayList<Workflow> allWorkflows = loadAllWorkflows(ecm);
        ArrayList<Workflow> slaWorkflows = new ArrayList<>();
        if(allWorkflows != null){
            for (Workflow workflow : allWorkflows) {
                if (workflow.WorkFlowType != null &&
                        workflow.WorkFlowType.equals(workflowType)){
                    slaWorkflows.add(workflow);
                }
            }
        }
        return slaWorkflows;
    }

    private static ArrayList<Workflow> loadAllWorkflows(b ecm){
        c<ArrayList<Workflow>> tToken = new c<ArrayList<Workflow>>() {};
        return ecm.a(AppConstants.WORKFLOWS_URL, tToken, new ArrayList<Workflow>());
    }

}
