/*
 * Shows the stored shipment's header fields and its open stops, and routes the user to stop
 * details, remarks, attachments, workflows, info and log-off. The shipment and the last update
 * result are read from Prefser storage, so every reload shows what was last written there.
 * EventBus delivers update, log-off and count events on the main thread for as long as the
 * activity exists, but the paused flag lets dialogs appear only while the activity is in front.
 * onResume catches up by reading the stored update result and the sticky log-off event itself.
 * onTextDialogPositive handles confirmed dialogs by their tag.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.content.Intent;
import com.github.pwittchen.prefser.library.Prefser;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetUpdateAvailableResult;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Shipment;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentLocationAction;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;
import com.dalrevio.mobile.android.econnectapp.service.MainService;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentCountEvent;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.GetAttachmentCountRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.GetRemarkCountRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.RemarkCountEvent;
import com.dalrevio.mobile.android.econnectapp.ui.attachment.AttachmentsActivity;
import com.dalrevio.mobile.android.econnectapp.ui.info.InfoActivity;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.LogOffEvent;
import com.dalrevio.mobile.android.econnectapp.ui.remarks.RemarksActivity;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.WorkflowActivity;
import com.dalrevio.mobile.android.econnectapp.ui.workflow.WorkflowLoader;
import com.dalrevio.mobile.android.econnectapp.dialog.TextDialogFragment;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.location.LocationUtils;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.util.ResourceLookup;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShipmentOverviewActivity extends AppCompatActivity implements TextDialogFragment.TextDialogListener {

    @BindView(R.id.textViewShipmentIDValue) protected TextView tvShipmentID;
    @BindView(R.id.textViewShipperValue) protected TextView tvShipper;
    @BindView(R.id.textViewVehicleValue) protected TextView tvVehicle;
    @BindView(R.id.textViewReferenceValue) protected TextView tvReference;
    @BindView(R.id.textViewShipperReferenceValue) protected TextView tvShipperReference;
    @BindView(R.id.textViewAllSlaDone) protected TextView textViewAllSlaDone;

    @BindView(R.id.tvRemarksCount) protected TextView tvRemarksCount;
    @BindView(R.id.tvAttachmentsCount) protected TextView tvAttachmentsCount;

    @BindView(R.id.listview) protected ListView listview;
    @BindView(R.id.coordinatorLayout) protected CoordinatorLayout coordinatorLayout;
    @BindView(R.id.fabWorkflows) protected FloatingActionButton workflowFab;

    private Prefser storage;
    private ShipmentLocationActionAdapter adapter;
    private Shipment shipment;
    /**
     * Workflows loaded for the shipment; only the first is used, both for the button icon and when
     * the button is tapped.
     */
    private ArrayList<Workflow> workflows;
    /**
     * Starts true so an event arriving before the first onResume shows no dialog; onResume then
     * shows whatever is pending.
     */
    private boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_overview);
        // Binding must come before any use of the annotated views, including the adapter setup and
        // the first loadShipment below.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        storage = new Prefser(this, new GsonSerializer());
        // Registered here and removed only in onDestroy, so subscribers also run while paused; the
        // dialog handlers check the paused flag themselves.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(this, MainService.class);
        startService(intent);

        // The adapter starts empty and must be attached before loadShipment, since showShipment
        // fills it.
        adapter = new ShipmentLocationActionAdapter(this, new ArrayList<ShipmentLocationAction>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShipmentLocationAction shipmentLocationAction = adapter.getItem(position);
                Intent detailsIntent = new Intent(ShipmentOverviewActivity.this, ShipmentDetailsActivity.class);
                // The details screen gets the whole shipment plus the SortID of the tapped stop;
                // its result comes back under request code 15645.
                detailsIntent.putExtra("Shipment", org.parceler.Parcels.wrap(shipment));
                detailsIntent.putExtra("SLA", shipmentLocationAction.SortID);
                startActivityForResult(detailsIntent, 15645);
            }
        });
        // Count badges stay hidden until the count events requested in onResume report a positive
        // number.
        tvAttachmentsCount.setVisibility(View.GONE);
        tvRemarksCount.setVisibility(View.GONE);

        loadShipment();
        updateWorkflowFab();
    }

    private void updateWorkflowFab(){
        workflows = WorkflowLoader.getShipmentWorkflows(storage);
        // With no workflows the button is hidden; otherwise its icon comes from the first
        // workflow's IconName, and ic_workflow is used when that name is empty and is also handed
        // to the lookup.
        if(workflows != null && workflows.size() > 0) {
            workflowFab.setVisibility(View.VISIBLE);
            if(workflows.size() >= 1) {
                Workflow workflow = workflows.get(0);
                if (workflow.IconName != null && workflow.IconName.length() > 0) {
                    workflowFab.setImageResource(ResourceLookup.getDrawableResourceId(workflow.IconName, this, R.drawable.ic_workflow));
                } else {
                    workflowFab.setImageResource(R.drawable.ic_workflow);
                }
            }
        } else {
            workflowFab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.logDebug("onDestroy");

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The dialog-showing event handlers check this flag and stay quiet until the next
        // onResume.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after super so the calls below, and any later event, may show dialogs again.
        paused = false;

        LocationUtils.checkLocationSettings(this);
        // Asks for fresh badge counts each time the screen returns; the answers arrive as
        // RemarkCountEvent and AttachmentCountEvent.
        EventBus.getDefault().post(new GetRemarkCountRequestEvent());
        EventBus.getDefault().post(new GetAttachmentCountRequestEvent());
        // Called directly because events that arrived while paused were ignored; the stored update
        // result and the sticky log-off event are still waiting.
        showUpdateAvailableDialog();
        showAutomaticLogoffDialog();
    }

    private void loadShipment(){
        // With nothing stored the default null comes back, and showShipment then leaves the views
        // as they are.
        shipment = storage.get(AppConstants.KEY_SHIPMENT, Shipment.class, null);
        showShipment(shipment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads from storage whatever the result code, so the list shows the shipment as stored
        // once the details screen closes.
        if(requestCode == 15645){
            loadShipment();
        }
    }

    @OnClick(R.id.fabRemarks)
    public void onRemarksClick(FloatingActionButton fab){
        Intent intent = new Intent(this, RemarksActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fabAttachments)
    public void onAttachmentsClick(FloatingActionButton fab){
        Intent intent = new Intent(this, AttachmentsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fabWorkflows)
    public void onWorkflowsClick(FloatingActionButton fab){
        if(workflows != null && workflows.size() > 0) {
            Intent intent = new Intent(this, WorkflowActivity.class);
            intent.putExtra("WORKFLOW_EXTRA", org.parceler.Parcels.wrap(workflows.get(0)));
            startActivity(intent);
        } else {
            new TextDialogFragment.Builder()
                    .setTitle(getString(R.string.workflow_error))
                    .setText(getString(R.string.workflow_error_desc))
                    .setPositiveButtonText(getString(R.string.soa_fragment_button_ok))
                    .setTag("WORKFLOW_ERROR")
                    .setCancelable(true)
                    .show(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shipment_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for every item, handled or not.
        switch (id){
            case R.id.action_logoff:
                logoff();
                break;
            case R.id.action_info:
                Intent intent = new Intent(this, InfoActivity.class);
                startActivity(intent);
                break;
        }

        return true;
    }

    private void logoff(){
        // The logged-out flag is written before LogOffEvent is posted, so a subscriber reading
        // storage already sees it; then this screen closes.
        storage.put(AppConstants.KEY_LOGGED_IN, false);
        EventBus.getDefault().post(new LogOffEvent());
        finish();
    }

    private void showShipment(Shipment shipment){
        if(shipment != null) {
            tvShipmentID.setText("" + shipment.ShipmentID);
            tvShipper.setText(shipment.Shipper);
            tvVehicle.setText(shipment.Vehicle);
            tvReference.setText(shipment.Reference);
            tvShipperReference.setText(shipment.ShipperReference);

            // The list is rebuilt from scratch on each load, and stops whose LastState equals
            // ShipmentState.getEndState() are left out; three stops with one in the end state give
            // two rows.
            adapter.clear();
            int addCount = 0;
            if(shipment.ShipmentLocationActions!=null) {
                for (ShipmentLocationAction shipmentLocationAction : shipment.ShipmentLocationActions) {
                    if(shipmentLocationAction.LastState != ShipmentState.getEndState()){
                        adapter.add(shipmentLocationAction);
                        addCount++;
                    }
                }
            }
            // A missing list, an empty list and a list of only finished stops all end with
            // addCount 0 and the done message.
            if(addCount == 0){
                textViewAllSlaDone.setVisibility(View.VISIBLE);
                showAllStopsDoneDialog();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showAllStopsDoneDialog(){
        // A reload while the dialog is up shows no second copy.
        if (getSupportFragmentManager().findFragmentByTag("DIALOG_AUTOMATIC_LOGOFF") != null) {
            return;
        }
        // This dialog carries the DIALOG_AUTOMATIC_LOGOFF tag and cannot be cancelled, so its OK
        // button reaches the logoff branch of onTextDialogPositive.
        new TextDialogFragment.Builder()
                .setTitle(getString(R.string.shipment_done_title))
                .setText(getString(R.string.shipment_done_desc))
                .setPositiveButtonText(getString(R.string.soa_fragment_button_ok))
                .setTag("DIALOG_AUTOMATIC_LOGOFF")
                .setCancelable(false)
                .show(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShipmentUpdate(GetUpdateAvailableResult update){
        // Ignored while paused; onResume shows the dialog instead.
        if(!paused) {
            showUpdateAvailableDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutomaticLogoffEvent(AutomaticLogoffEvent event){
        if(!paused) {
            showAutomaticLogoffDialog();
        }
    }

    private void showAutomaticLogoffDialog(){
        // Read as a sticky event, so one posted while this screen was paused or not yet created is
        // still found here.
        AutomaticLogoffEvent automaticLogoffEvent = EventBus.getDefault().getStickyEvent(AutomaticLogoffEvent.class);
        if(automaticLogoffEvent != null) {
            LogFileWriter.appendToLogFile("Show automatic logoff dialog");
            new TextDialogFragment.Builder()
                    .setTitle(getString(R.string.automatic_logoff_title))
                    .setText(MessageFormat.format(getString(R.string.automatic_logoff_desc), automaticLogoffEvent.message))
                    .setPositiveButtonText(getString(R.string.soa_fragment_button_ok))
                    .setTag("DIALOG_AUTOMATIC_LOGOFF")
                    .setCancelable(false)
                    .show(this);
            // Removing the sticky event makes the dialog appear once per event rather than on
            // every resume.
            EventBus.getDefault().removeStickyEvent(automaticLogoffEvent);
        }
    }

    private void showUpdateAvailableDialog(){
        // The update result stays in storage until the user confirms the dialog, so it comes back
        // on each resume until then.
        GetUpdateAvailableResult update = storage.get(AppConstants.LAST_UPDATE_RESULT, GetUpdateAvailableResult.class, null);
        if(update != null) {
            String changes = "";

            // Texts for the flagged kinds are joined with no separator; with ShipmentUpdate and
            // RemarkUpdate set, changes is the shipment text followed by the remarks text,
            // inserted as {0}.
            if(update.ShipmentUpdate) {
                changes += getString(R.string.soa_fragment_text_shipment_updated);
            }
            if(update.AttachmentUpdate){
                changes += getString(R.string.soa_fragment_text_attachments_updated);
            }
            if(update.RemarkUpdate){
                changes += getString(R.string.soa_fragment_text_remarks_updated);
            }

            // Any earlier update dialog is closed first, so repeated updates replace it rather
            // than stacking copies.
            TextDialogFragment.dismiss(this, "DIALOG_SHIPMENT_UPDATE_AVAILABLE");

            new TextDialogFragment.Builder()
                    .setTitle(getString(R.string.soa_fragment_title))
                    .setText(MessageFormat.format(getString(R.string.soa_fragment_text_check_changes), changes))
                    .setPositiveButtonText(getString(R.string.soa_fragment_button_ok))
                    .setTag("DIALOG_SHIPMENT_UPDATE_AVAILABLE")
                    .show(this);

            // The shipment is reloaded each time an update result is shown.
            loadShipment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentCountEvent(AttachmentCountEvent event){
        // A null event or a count of zero hides the badge; MessageFormat formats the count with
        // the locale's grouping, so 1234 may show as "1,234".
        if(event != null && event.count > 0) {
            tvAttachmentsCount.setVisibility(View.VISIBLE);
            tvAttachmentsCount.setText(MessageFormat.format("{0}",event.count));
        } else {
            tvAttachmentsCount.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkCountEvent(RemarkCountEvent event){
        if(event != null && event.count > 0) {
            tvRemarksCount.setVisibility(View.VISIBLE);
            tvRemarksCount.setText(MessageFormat.format("{0}", event.count));
        } else {
            tvRemarksCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextDialogPositive(DialogFragment dialog) {
        // Confirming the update dialog drops the stored result, which stops it from showing again
        // on resume; the WORKFLOW_ERROR tag matches no branch and does nothing here.
        if(dialog.getTag() != null && dialog.getTag().equals("DIALOG_SHIPMENT_UPDATE_AVAILABLE")){
            storage.remove(AppConstants.LAST_UPDATE_RESULT);
        } else if(dialog.getTag() != null && dialog.getTag().equals("DIALOG_AUTOMATIC_LOGOFF")){
            logoff();
        } else if(dialog.getTag() != null && dialog.getTag().equals("DIALOG_ALL_STOPS_DONE")){
            logoff();
        }
    }

    @Override
    public void onTextDialogNegative(DialogFragment dialog) {

    }
}
