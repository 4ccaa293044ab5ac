/*
 * Describes one question: its code, text, type name and possible answers, with Answers starting
 * empty.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class Question {

    public String QuestionCode;
    public List<Answer> Answers = new ArrayList<>();
    public String Description;
    public String QuestionType;

    public QuestionInputType getQuestionType(){
        QuestionInputType ret = QuestionInputType.String;
        try {
            // Enum.valueOf matches names exactly, so "integer" falls back to String, while
            // "Integer" gives Integer.
            ret = QuestionInputType.valueOf(QuestionInputType.class, QuestionType);
        } catch (Exception ex){
            // unknown or missing type falls back to String
        }
        return ret;
    }
}
