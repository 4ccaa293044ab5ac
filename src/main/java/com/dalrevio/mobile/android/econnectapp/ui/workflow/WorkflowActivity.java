/*
 * Renders a workflow as a screen of question views, checks the answers and sends them out as a
 * shipment update event. onCreate unwraps the Workflow from the intent, reads the optional
 * shipment location action id, and asks WorkflowViewFactory for one view per question, keeping
 * those it returns in question order. The same list drives state saving, state restoring and
 * sending. The send menu action validates every view, collects the views' results into a
 * WorkFlowInputRequest, posts it on the default EventBus and closes the activity.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.SaveWorkflowInputShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;
import com.dalrevio.mobile.android.econnectapp.model.workflow.WorkFlowInputRequest;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.views.WorkflowQuestionView;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.views.WorkflowViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.parceler.Parcels;

public class WorkflowActivity extends AppCompatActivity {

    /**
     * Holds only the questions for which the factory returned a view, so questions without a view
     * are neither validated nor answered.
     */
    private List<WorkflowQuestionView> questionViews = new ArrayList<>();
    private Workflow workflow;
    /**
     * Stays null when the intent has no such extra, and that null goes into the request unchanged.
     */
    private Long shipmentLocationActionId=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.workflow =   Parcels.unwrap(getIntent().getParcelableExtra("WORKFLOW_EXTRA"));

        if(getIntent().hasExtra("SHIPMENT_LOCATION_ACTION_ID_EXTRA")) {
            // The -1 default is used only if the extra exists but does not hold a long.
            this.shipmentLocationActionId = getIntent().getLongExtra("SHIPMENT_LOCATION_ACTION_ID_EXTRA",-1);
        }
        else
            this.shipmentLocationActionId =null;
        getSupportActionBar().setTitle(workflow.Description);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.workflow_container);
        for (Question question : workflow.Questions) {
            WorkflowQuestionView questionView = WorkflowViewFactory.create(question, this);
            if (questionView != null) {
                questionView.setQuestion(question);
                questionViews.add(questionView);
                mainLayout.addView(questionView.getView());
            }
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each view stores its own state in the shared bundle.
        for(WorkflowQuestionView questionView : questionViews){
            questionView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has rebuilt questionViews in the same question order, so each saved
        // state returns to the view for the same question.
        for(WorkflowQuestionView questionView : questionViews){
            questionView.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workflows, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_send_workflow:
                sendWorkflow();
                break;

            default:
                break;

        }

        // The send action is handled above, but the call still falls through, so every item
        // returns the superclass's result.
        return super.onOptionsItemSelected(item);
    }

    private void sendWorkflow() {

        // Stops at the first invalid view: that view gets the error text and nothing is sent.
        // Views before it have had their errors cleared, and views after it keep whatever error
        // they showed.
        for(WorkflowQuestionView questionView : questionViews){
            if (!questionView.isValid()){
                questionView.setError(getString(R.string.workflow_enter_valid_value));
                return;
            }
            else
            questionView.setError(null);
        }

        WorkFlowInputRequest request = new WorkFlowInputRequest();
        request.WorkFlowCode = workflow.WorkFlowCode;
        request.ShipmentLocationActionID = shipmentLocationActionId;

        // A view may contribute several answers; they are appended in question order.
        for(WorkflowQuestionView questionView : questionViews){
            request.Answers.addAll(questionView.getResults());
        }

        SaveWorkflowInputShipmentUpdate update = new SaveWorkflowInputShipmentUpdate();
        update.workflowResult = request;
        // The timestamp records when the user sent the answers, not when the screen opened.
        update.timestamp = DateTime.now();


        // Handling is left to whichever subscriber listens for SaveWorkflowInputShipmentUpdate;
        // the activity finishes right after posting without waiting for it.
        EventBus.getDefault().post(update);

        finish(); // close activity

    }
}
