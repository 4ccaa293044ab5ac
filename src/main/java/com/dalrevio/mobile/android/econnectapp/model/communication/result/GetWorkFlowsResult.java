/*
 * Result carrying the list of workflows alongside the common status fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;

import java.util.ArrayList;

public class GetWorkFlowsResult extends DefaultResult {
    public ArrayList<Workflow> WorkFlows;
}
