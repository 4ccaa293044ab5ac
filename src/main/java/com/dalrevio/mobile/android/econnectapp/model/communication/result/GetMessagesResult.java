/*
 * Result carrying a list of messages alongside the common status fields.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication.result;

import com.dalrevio.mobile.android.econnectapp.model.popupmessage.Message;

import java.util.ArrayList;

public class GetMessagesResult extends DefaultResult {

    public ArrayList<Message> Messages;


}
