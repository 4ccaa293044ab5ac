/*
 * Describes one workflow: its codes, texts, SLA strings, icon name and questions, with Questions
 * starting empty.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class Workflow
{

    public String WorkFlowType;
    public String Description;
    public List<Question> Questions = new ArrayList<>();
    public String WorkFlowSlaAction;
    public String WorkFlowSlaState;
    public String WorkFlowCode;
    public String IconName;
}
