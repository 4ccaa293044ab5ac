/*
 * Posted by RemarkService with the current number of stored remarks.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark.event;

public class RemarkCountEvent {

    public int count;

}
