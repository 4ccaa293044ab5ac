/*
 * Popup message content: a code, an identifier, a description and the questions to ask.
 */
package com.dalrevio.mobile.android.econnectapp.model.popupmessage;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;

import java.util.ArrayList;
import java.util.List;

public class Message {

    public String Description;
    public String MessageCode;
    public String MessageIdentifier;
    /**
     * Starts empty, but a parcelled null list is restored as null.
     */
    public List<Question> Questions = new ArrayList<>();
}
