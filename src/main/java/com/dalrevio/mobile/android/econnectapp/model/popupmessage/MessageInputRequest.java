/*
 * Request body for submitting answers to a message, with optional position, position time and
 * submission time.
 */
package com.dalrevio.mobile.android.econnectapp.model.popupmessage;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MessageInputRequest {

    public String MessageIdentifier;
    public String MessageCode;
    public List<MessageInputAnswer> Answers = new ArrayList<>();
    public Double Latitude;
    public Double Longitude;
    public DateTime PositionTimeStamp;
    public DateTime DateTime;
}
