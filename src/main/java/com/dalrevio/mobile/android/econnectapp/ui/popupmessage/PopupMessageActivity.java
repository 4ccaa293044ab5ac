/*
 * Builds one question view per question of the unwrapped message and lets those views carry their
 * answers over a recreation of the screen. On send, it checks every answer and then collects them
 * into a MessageInputRequest. The request is posted on the EventBus inside a
 * SaveMessageInputShipmentUpdate, and the screen closes without waiting for any reply.
 */
package com.dalrevio.mobile.android.econnectapp.ui.popupmessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.popupmessage.Message;
import com.dalrevio.mobile.android.econnectapp.model.popupmessage.MessageInputAnswer;
import com.dalrevio.mobile.android.econnectapp.model.popupmessage.MessageInputRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.SaveMessageInputShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputAnswer;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.views.WorkflowQuestionView;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.views.WorkflowViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.parceler.Parcels;

/**
 * Shows a message from the server (extra POPUP_MESSAGE_EXTRA) with its questions. The answers go
 * out as a SaveMessageInputShipmentUpdate.
 */
public class PopupMessageActivity extends AppCompatActivity {

    /**
     * Filled in onCreate in the message's question order. The same order drives validation and the
     * order of the answers sent.
     */
    private List<WorkflowQuestionView> questionViews = new ArrayList<>();
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_message);
        setTitle(R.string.pma_title);
        // The extra must hold a Message wrapped with Parceler, since its fields are read right
        // below.
        message = Parcels.unwrap(getIntent().getParcelableExtra("POPUP_MESSAGE_EXTRA"));

        ((TextView) findViewById(R.id.textViewText)).setText(message.Description);
        LinearLayout container = (LinearLayout) findViewById(R.id.workflow_container);
        if (message.Questions != null) {
            for (Question question : message.Questions) {
                // The factory picks the view by question type. setQuestion must follow before the
                // view can be shown, saved or read.
                WorkflowQuestionView questionView = WorkflowViewFactory.create(question, this);
                questionView.setQuestion(question);
                questionViews.add(questionView);
                container.addView(questionView.getView());
            }
        }
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswers();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each view writes its answer under a key built from its question code, so all answers
        // share the one bundle.
        for (WorkflowQuestionView questionView : questionViews) {
            questionView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate has rebuilt the views from the same message, so each view finds
        // its own saved key.
        for (WorkflowQuestionView questionView : questionViews) {
            questionView.restoreState(savedInstanceState);
        }
    }

    private void sendAnswers() {
        // Stops at the first invalid answer and marks it. Views before it have their error
        // cleared, and views after it keep whatever error they had.
        for (WorkflowQuestionView questionView : questionViews) {
            if (!questionView.isValid()) {
                questionView.setError(getString(R.string.workflow_enter_valid_value));
                return;
            }
            questionView.setError(null);
        }

        MessageInputRequest request = new MessageInputRequest();
        request.MessageIdentifier = message.MessageIdentifier;
        request.MessageCode = message.MessageCode;
        for (WorkflowQuestionView questionView : questionViews) {
            // A view may return several answers; all of them are flattened into one list in view
            // order.
            for (WorkFlowInputAnswer answer : questionView.getResults()) {
                request.Answers.add(new MessageInputAnswer(answer.QuestionCode, answer.AnswerKey));
            }
        }

        SaveMessageInputShipmentUpdate update = new SaveMessageInputShipmentUpdate();
        update.messageInputRequest = request;
        // The timestamp records when the answers were sent, not when the message arrived.
        update.timestamp = DateTime.now();
        EventBus.getDefault().post(update);

        finish();
    }
}
