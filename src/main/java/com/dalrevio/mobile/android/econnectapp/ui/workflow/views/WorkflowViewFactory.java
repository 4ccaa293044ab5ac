/*
 * Maps each question type to one of three views: text, choice or date-time. Integer, Boolean,
 * InputList, DateTime and Time are configured, and every other type falls back to free text.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.content.Context;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Answer;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;

import java.util.LinkedHashMap;

/**
 * Makes the view for a question's input type. The caller then hands it the question.
 */
public class WorkflowViewFactory {

    public static WorkflowQuestionView create(Question question, Context context) {
        switch (question.getQuestionType()) {
            case Integer:
                return new TextQuestionView(context, true);
            case InputList:
                LinkedHashMap<String, String> answers = new LinkedHashMap<>();
                // Null Answers gives an empty choice list, which can never be valid because no
                // button exists to check.
                if (question.Answers != null) {
                    for (Answer answer : question.Answers) {
                        // A repeated AnswerKey keeps its first position but takes the later text.
                        answers.put(answer.AnswerKey, answer.AnswerValue);
                    }
                }
                return new ChoiceQuestionView(context, answers);
            case Boolean:
                LinkedHashMap<String, String> yesNo = new LinkedHashMap<>();
                // The answer key sent is the string true or false, while the driver sees the
                // localized yes and no.
                yesNo.put("true", context.getString(R.string.yes));
                yesNo.put("false", context.getString(R.string.no));
                return new ChoiceQuestionView(context, yesNo);
            case DateTime:
                return new DateTimeQuestionView(context, false);
            case Time:
                return new DateTimeQuestionView(context, true);
            default:
                return new TextQuestionView(context, false);
        }
    }
}
