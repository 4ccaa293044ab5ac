/*
 * Pairs a question code with a chosen answer key; the no-argument constructor leaves both fields
 * null.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

public class WorkFlowInputAnswer {
    public WorkFlowInputAnswer() {

    }

    public WorkFlowInputAnswer(String questionCode, String answerKey) {
        QuestionCode = questionCode;
        AnswerKey = answerKey;
    }

    public String QuestionCode;
    public String AnswerKey;
}
