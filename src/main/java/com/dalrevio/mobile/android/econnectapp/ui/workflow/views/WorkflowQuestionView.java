/*
 * Callers create a view through WorkflowViewFactory and call setQuestion before anything else.
 * They then add getView to a layout and, once isValid holds, read getResults.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.os.Bundle;
import android.view.View;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputAnswer;

import java.util.List;

/**
 * One question of a workflow or message on screen, with the driver's answer.
 */
public interface WorkflowQuestionView {

    void setQuestion(Question question);

    View getView();

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    /**
     * Every question needs an answer of its type.
     */
    boolean isValid();

    /**
     * Shows the error, or clears it when null.
     */
    void setError(String error);

    /**
     * The answers to send for this question, each with its question code.
     */
    List<WorkFlowInputAnswer> getResults();
}
