/*
 * Shows one stop of a shipment from the launching Intent, with its products listed under a
 * summary, and lets the user move the stop to its next state, send an ETA, or start the first
 * matching workflow. A state change updates the adapter, the buttons and the workflow menu item,
 * is posted on the EventBus, and the whole shipment is then stored in preferences under
 * KEY_SHIPMENT. ETA entry is a chain: date picker, then onDateSet opens the time picker, onTimeSet
 * keeps the time and asks for confirmation, and onTextDialogPositive posts an ETAShipmentUpdate.
 * The activity registers on the EventBus in onCreate, unregisters in onDestroy, and finishes on an
 * automatic logoff.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.content.Intent;
import com.github.pwittchen.prefser.library.Prefser;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.dialog.BaseDateTimeDialogFragment;
import com.dalrevio.mobile.android.econnectapp.dialog.DatePickerFragment;
import com.dalrevio.mobile.android.econnectapp.dialog.TextDialogFragment;
import com.dalrevio.mobile.android.econnectapp.dialog.TimePickerFragment;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.ResourceLookup;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Shipment;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentLocationAction;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ETAShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentLocationActionStateUpdate;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.WorkflowActivity;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.WorkflowLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.parceler.Parcels;

public class ShipmentDetailsActivity extends AppCompatActivity implements BaseDateTimeDialogFragment.DateTimePickerListener, TextDialogFragment.TextDialogListener {

    @BindView(R.id.buttonETA)
    public Button etaButton;
    @BindView(R.id.buttonStateChange)
    public Button stateChangeButton;
    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;
    private Shipment shipment;
    /**
     * The stop shown here; state changes are written into its LastState, and the enclosing
     * shipment is what gets stored.
     */
    private ShipmentLocationAction shipmentLocationAction;
    private ProductAdapter productAdapter;
    private Prefser preferences;
    /**
     * Holds the moment picked in onTimeSet until the confirmation dialog's positive answer reads
     * it.
     */
    private DateTime etaDateTime;
    /**
     * Refilled on each updateWorkflowMenu call; only the first entry is ever shown or started.
     */
    private ArrayList<Workflow> workflows;
    /**
     * Captured in onCreateOptionsMenu; the menu helpers below read it, so they depend on the menu
     * having been created first.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Preferences serialized with Gson; used both to look up workflows and to store the
        // updated shipment.
        preferences = new Prefser(this, new GsonSerializer());

        // Must run before recyclerView and the buttons are used below, since it fills the
        // @BindView fields and wires the click handlers.
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The Intent must carry the shipment under "Shipment", wrapped with Parceler, and the
        // stop's SortID under "SLA"; -1 is passed when "SLA" is absent.
        shipment = Parcels.unwrap(getIntent().getParcelableExtra("Shipment"));
        shipmentLocationAction = shipment.getShipmentLocationActionBySortID(getIntent().getIntExtra("SLA", -1));

        productAdapter = new ProductAdapter(shipment, shipmentLocationAction, this);
        recyclerView.setAdapter(productAdapter);

        // When the stop has no product list, the adapter keeps its empty list and shows only the
        // summary.
        if (shipmentLocationAction.Products != null) {
            productAdapter.setProducts(shipmentLocationAction.Products);
        }

        updateStateButtons();

        // Registered last, after the view state is ready; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void updateWorkflowMenu() {
        // Workflows depend on the stop's action and its current state, so this runs again after
        // each state change.
        workflows = WorkflowLoader.getSlaWorkflows(preferences, shipmentLocationAction.Action, shipmentLocationAction.LastState);
        if (workflows != null && workflows.size() > 0) {
            showMenuItem(R.id.action_workflow);

            // Only the first workflow is offered: the item takes its Description as title and its
            // icon, with an empty IconName using ic_workflow directly.
            final Workflow w = workflows.get(0);

            setMenuItemTitle(R.id.action_workflow, w.Description);

            if (w.IconName != null && w.IconName.length() > 0) {
                setMenuItemIcon(R.id.action_workflow, ResourceLookup.getDrawableResourceId(w.IconName, this, R.drawable.ic_workflow));
            } else {
                setMenuItemIcon(R.id.action_workflow, R.drawable.ic_workflow);
            }
        } else {
            hideMenuItem(R.id.action_workflow);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the register from onCreate so the bus stops delivering events to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before updateWorkflowMenu, which reads this.menu through the item helpers.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.shipment_details, menu);
        updateWorkflowMenu();
        return true;
    }

    private void hideMenuItem(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }

    private void showMenuItem(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }

    private void setMenuItemTitle(int id, String title) {
        MenuItem item = menu.findItem(id);
        item.setTitle(title);
    }

    private void setMenuItemIcon(int id, int iconRes) {
        MenuItem item = menu.findItem(id);
        item.setIcon(iconRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_workflow:
                // Same check as updateWorkflowMenu; if no workflow is available, a cancelable
                // error dialog tagged WORKFLOW_ERROR is shown instead.
                if (workflows != null && workflows.size() > 0) {
                    Workflow workflow = workflows.get(0);
                    Intent workflowIntent = new Intent(this, WorkflowActivity.class);
                    workflowIntent.putExtra("WORKFLOW_EXTRA", Parcels.wrap(workflow));
                    // The stop id is added only when a stop is set; the workflow extra is always
                    // included.
                    if (shipmentLocationAction != null)
                        workflowIntent.putExtra("SHIPMENT_LOCATION_ACTION_ID_EXTRA", shipmentLocationAction.ShipmentLocationActionID);
                    startActivity(workflowIntent);
                } else {
                    new TextDialogFragment.Builder()
                            .setTitle(getString(R.string.workflow_error))
                            .setText(getString(R.string.workflow_error_desc))
                            .setPositiveButtonText(getString(R.string.soa_fragment_button_ok))
                            .setTag("WORKFLOW_ERROR")
                            .setCancelable(true)
                            .show(this);
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of ETA entry. onDateSet answers by opening the time picker.
     */
    @OnClick(R.id.buttonETA)
    public void onETAPressed(View v) {
        // Start DatePickerFragment
        DatePickerFragment.show(this, DateTime.now(), getString(R.string.sda_fragment_enter_date));
    }

    /**
     * Advances LastState one step with next(), then refreshes the summary, the buttons and the
     * workflow item before posting the update.
     */
    @OnClick(R.id.buttonStateChange)
    public void onStateChangePressed(View v) {
        shipmentLocationAction.LastState = shipmentLocationAction.LastState.next();
        productAdapter.setShipment(shipment, shipmentLocationAction);
        updateStateButtons();
        updateWorkflowMenu();
        EventBus.getDefault().post(new ShipmentLocationActionStateUpdate(shipmentLocationAction.ShipmentLocationActionID, shipmentLocationAction.LastState));
        // End the activity on the endstate
        if (shipmentLocationAction.LastState == ShipmentState.getEndState()) {
            // finish does not return from this method, so the shipment below is still stored even
            // when the end state is reached.
            finish();
        }
        // Store the updated shipment
        preferences.put(AppConstants.KEY_SHIPMENT, shipment);
    }

    /**
     * The ETA button shows only in the New state, and the state button hides at the end state. The
     * button text is always set to the translated name of the state after the current one.
     */
    private void updateStateButtons() {
        // Update ETA Button
        if (shipmentLocationAction.LastState == ShipmentState.New) {
            etaButton.setVisibility(View.VISIBLE);
        } else {
            etaButton.setVisibility(View.GONE);
        }

        // Update State Button
        if (shipmentLocationAction.LastState == ShipmentState.getEndState()) {
            stateChangeButton.setVisibility(View.GONE);
        } else {
            stateChangeButton.setVisibility(View.VISIBLE);
        }
        // Set the text to the next state
        stateChangeButton.setText(MessageFormat.format("{0}", shipmentLocationAction.LastState.next().translate(this)));
    }

    @Override
    public void onDateSet(DateTime dateTime) {
        // The chosen date is passed on to the time picker, whose result then reaches onTimeSet.
        TimePickerFragment.show(this, dateTime, getString(R.string.sda_fragment_enter_eta));
    }

    @Override
    public void onTimeSet(DateTime dateTime) {
        LogUtil.logDebug("Selected Date" + dateTime);
        // Kept until the user confirms; the dialog below only shows it.
        etaDateTime = dateTime;

        // The confirmation text shows the chosen moment in the default locale's date-time format.
        TextDialogFragment.show(this, getString(R.string.sda_fragment_time_selected_title),
                MessageFormat.format(getString(R.string.sda_fragment_time_selected_text), SimpleDateFormat.getDateTimeInstance().format(dateTime.toDate())),
                getString(R.string.sda_fragment_time_selected_button_send),
                getString(R.string.sda_fragment_time_selected_button_cancel));

    }

    @Override
    public void onTextDialogPositive(DialogFragment fragment) {
        // timestamp records when the update was made, separately from the ETA itself.
        ETAShipmentUpdate shipmentUpdate = new ETAShipmentUpdate();
        shipmentUpdate.etaDate = etaDateTime;
        shipmentUpdate.timestamp = DateTime.now();
        shipmentUpdate.ShipmentLocationActionID = shipmentLocationAction.ShipmentLocationActionID;
        EventBus.getDefault().post(shipmentUpdate);
    }

    /**
     * Cancelling sends nothing; etaDateTime keeps its value until the next onTimeSet replaces it.
     */
    @Override
    public void onTextDialogNegative(DialogFragment fragment) {

    }

    /**
     * MAIN thread mode delivers this on the UI thread, so finish runs there whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutomaticLogoffEvent(AutomaticLogoffEvent event) {
        finish();
    }
}
