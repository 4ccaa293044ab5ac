/*
 * Holds one answer as a key and value; toString returns the value alone.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

public class Answer {
    public String AnswerKey;
    public String AnswerValue;

    @Override
    public String toString() {
        return AnswerValue;
    }
}
