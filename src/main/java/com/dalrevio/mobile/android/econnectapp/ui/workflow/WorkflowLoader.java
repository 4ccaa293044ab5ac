package com.dalrevio.mobile.android.econnectapp.ui.workflow;

import com.github.pwittchen.prefser.library.Prefser;
import com.github.pwittchen.prefser.library.TypeToken;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;

import java.util.ArrayList;

public class WorkflowLoader {
    public static ArrayList<Workflow> getShipmentWorkflows(Prefser ecm){
        ArrayList<Workflow> slaWorkflows = getWorkflowsByType(ecm, "Shipment");
        return slaWorkflows;
    }

    public static ArrayList<Workflow> getSlaWorkflows(Prefser ecm, String slaAction, ShipmentState shipmentState){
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

    private static ArrayList<Workflow> getWorkflowsByType(Prefser ecm, String workflowType){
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

    private static ArrayList<Workflow> loadAllWorkflows(Prefser ecm){
        TypeToken<ArrayList<Workflow>> tToken = new TypeToken<ArrayList<Workflow>>() {};
        return ecm.get(AppConstants.KEY_WORKFLOWS, tToken, new ArrayList<Workflow>());
    }

}
