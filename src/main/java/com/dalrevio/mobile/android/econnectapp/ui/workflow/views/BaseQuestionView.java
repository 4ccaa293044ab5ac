/*
 * Holds the vertical layout with the description label that every question view shares. It turns a
 * subclass's single answer key into saved state, validity and the result list. setQuestion must
 * run first, because it stores the question and calls addInput, so the subclass's input exists
 * only after it.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputAnswer;

import java.util.Collections;
import java.util.List;

/**
 * The question's description above its input. The answer is one key, which is also what is kept
 * across a recreation of the screen.
 */
abstract class BaseQuestionView implements WorkflowQuestionView {

    protected final Context context;
    protected final LinearLayout layout;
    protected final TextView label;
    protected Question question;

    BaseQuestionView(Context context) {
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 8 dp to pixels: at density 2.0 the padding is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        label = new TextView(context);
        layout.addView(label);
    }

    @Override
    public void setQuestion(Question question) {
        this.question = question;
        label.setText(question.Description);
        addInput();
    }

    /**
     * Adds the input for the question, which is set by then.
     */
    protected abstract void addInput();

    /**
     * The answer's key, or null while there is no valid answer.
     */
    protected abstract String getAnswerKey();

    protected abstract void setAnswerKey(String key);

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void saveState(Bundle outState) {
        // A null key is stored as null, and restoreState then leaves the input untouched.
        outState.putString(stateKey(), getAnswerKey());
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        String key = savedInstanceState.getString(stateKey());
        if (key != null) {
            setAnswerKey(key);
        }
    }

    private String stateKey() {
        // For example, question code 12 gives the key WorkflowQuestion_12. Questions sharing a
        // code share one bundle entry.
        return "WorkflowQuestion_" + question.QuestionCode;
    }

    @Override
    public boolean isValid() {
        return getAnswerKey() != null;
    }

    @Override
    public void setError(String error) {
        // The error icon sits on the description label; a subclass with a text field can put it
        // there instead.
        label.setError(error);
    }

    @Override
    public List<WorkFlowInputAnswer> getResults() {
        // Always returns exactly one answer, whose key is null when the view is not valid;
        // PopupMessageActivity checks isValid before reading it.
        return Collections.singletonList(new WorkFlowInputAnswer(question.QuestionCode, getAnswerKey()));
    }
}
