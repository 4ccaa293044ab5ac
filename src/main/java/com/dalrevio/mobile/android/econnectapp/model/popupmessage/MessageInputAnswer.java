/*
 * One answer to a message question, pairing the question code with the chosen answer key.
 */
package com.dalrevio.mobile.android.econnectapp.model.popupmessage;

public class MessageInputAnswer {

    public String QuestionCode;
    public String AnswerKey;

    /**
     * No-argument constructor leaving both fields null.
     */
    public MessageInputAnswer(){}

    public MessageInputAnswer(String code, String key) {
        QuestionCode = code;
        AnswerKey = key;
    }
}
