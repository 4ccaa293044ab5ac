/*
 * Tests the question views that WorkflowViewFactory builds, under Robolectric with the application
 * as context. The view helper makes a Question coded "Q" with the given type and one Answer per
 * key, whose value is the key in lower case. It then asks the factory for a view and binds the
 * same question with setQuestion. The input helper takes the second child of the view's root
 * ViewGroup as the input widget, so both tests depend on that layout. Each test sets the input as
 * a user would, then checks isValid, getResults and a saveState/restoreState round trip.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Answer;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkflowViewFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private WorkflowQuestionView view(String type, String... answerKeys) {
        Question question = new Question();
        question.QuestionCode = "Q";
        question.QuestionType = type;
        for (String key : answerKeys) {
            Answer answer = new Answer();
            answer.AnswerKey = key;
            answer.AnswerValue = key.toLowerCase();
            question.Answers.add(answer);
        }
        WorkflowQuestionView view = WorkflowViewFactory.create(question, context);
        view.setQuestion(question);
        return view;
    }

    /**
     * The unchecked cast takes whatever type the caller's cast or assignment asks for, so a wrong
     * widget type shows up as a ClassCastException at the call site, not here.
     */
    private static <T> T input(WorkflowQuestionView view) {
        @SuppressWarnings("unchecked")
        T input = (T) ((ViewGroup) view.getView()).getChildAt(1);
        return input;
    }

    @Test
    public void numbersMustBeWholeNumbersAndUnknownTypesTakeText() {
        // An "Integer" question rejects "12a" but accepts "-5", so a leading minus sign counts as
        // a whole number, and the answer key is the typed text unchanged.
        WorkflowQuestionView number = view("Integer");
        ((EditText) input(number)).setText("12a");
        assertFalse(number.isValid());
        ((EditText) input(number)).setText("-5");
        assertTrue(number.isValid());
        assertEquals("-5", number.getResults().get(0).AnswerKey);

        // The type is matched case-sensitively: "integer" is not "Integer", so it gets the
        // free-text view, which accepts any text.
        WorkflowQuestionView unknown = view("integer");
        ((EditText) input(unknown)).setText("any text");
        assertTrue(unknown.isValid());
    }

    @Test
    public void choicesAnswerWithTheChosenKeyAndSurviveSavedState() {
        WorkflowQuestionView list = view("InputList", "A", "B");
        // No button is checked yet, so the list is not valid.
        assertFalse(list.isValid());
        RadioGroup group = input(list);
        // Child 1 is the radio button for the second answer; the result carries its key "B", not
        // its value "b".
        group.check(group.getChildAt(1).getId());
        assertEquals("B", list.getResults().get(0).AnswerKey);
        Bundle state = new Bundle();
        list.saveState(state);

        // A new view for the same question gets its choice back from the bundle alone.
        WorkflowQuestionView restored = view("InputList", "A", "B");
        restored.restoreState(state);
        assertEquals("B", restored.getResults().get(0).AnswerKey);

        // A Boolean question is built with no answers, yet its second button answers with the key
        // "false".
        WorkflowQuestionView yesNo = view("Boolean");
        RadioGroup yesNoGroup = input(yesNo);
        yesNoGroup.check(yesNoGroup.getChildAt(1).getId());
        assertEquals("false", yesNo.getResults().get(0).AnswerKey);
    }
}
