/*
 * Kinds of input a question asks for, chosen from Question.QuestionType.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

public enum QuestionInputType {
    String,
    InputList,
    Integer,
    DateTime,
    Time,
    Boolean;
}
