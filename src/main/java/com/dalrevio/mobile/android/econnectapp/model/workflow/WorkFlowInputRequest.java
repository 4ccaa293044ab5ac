/*
 * Carries the answers for one workflow, the shipment action ID, a position and two Joda DateTime
 * values; only Answers starts non-null.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowInputRequest {

    public List<WorkFlowInputAnswer> Answers = new ArrayList<>();
    public String WorkFlowCode;
    public Long ShipmentLocationActionID;
    public Double Latitude;
    public Double Longitude;
    public org.joda.time.DateTime DateTime;
    public org.joda.time.DateTime PositionTimeStamp;
}
