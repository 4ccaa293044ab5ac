/*
 * Fills an ArrayAdapter from RemarkListEvent replies to a GetAllRemarksRequestEvent posted at
 * start. A new remark is typed into an EditTextDialogFragment, built in onTextEntered, and posted
 * twice: as an AddRemarkEvent and as a SaveRemarkShipmentUpdate. The activity stays registered on
 * the EventBus from onCreate to onDestroy, so list replies and a sign-off reach it while it
 * exists.
 */
package com.dalrevio.mobile.android.econnectapp.ui.remarks;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.dialog.EditTextDialogFragment;
import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.SaveRemarkShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.AddRemarkEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.GetAllRemarksRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.RemarkListEvent;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * The remarks RemarkService holds, newest first. A remark the driver adds goes to RemarkService
 * and to the server.
 */
public class RemarksActivity extends AppCompatActivity implements EditTextDialogFragment.EditTextDialogListener {

    private ArrayAdapter<Remark> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ra_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new ArrayAdapter<Remark>(this, R.layout.remarks_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the ListView offers one and inflates a new row only
                // otherwise. Every field is set each time, so no text from an earlier remark stays
                // behind.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.remarks_list_item, parent, false);
                Remark remark = getItem(position);
                // The date shows as day.month.year with 24-hour time, or as empty text when the
                // remark has no date.
                TextView title = (TextView) view.findViewById(R.id.tvTitle);
                title.setText(remark.Title);
                // A null or empty title hides its view, so the row has no blank line.
                title.setVisibility(remark.Title != null && remark.Title.length() > 0 ? View.VISIBLE : View.GONE);
                ((TextView) view.findViewById(R.id.tvDatetime)).setText(
                        remark.CreationDate != null ? remark.CreationDate.toString("dd.MM.yyyy HH:mm") : "");
                ((TextView) view.findViewById(R.id.textViewText)).setText(remark.Text);
                return view;
            }
        };
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

        // Registered before the request is posted, so a RemarkListEvent sent in reply can reach
        // this activity.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new GetAllRemarksRequestEvent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkList(RemarkListEvent event) {
        // A null list leaves the shown remarks as they are.
        if (event.remarks != null) {
            // Sorting happens on a copy, so the list carried by the event keeps its order for
            // other subscribers.
            ArrayList<Remark> remarks = new ArrayList<>(event.remarks);
            // Reverses Remark's natural ordering, so whatever sorts last in that ordering is shown
            // first.
            Collections.sort(remarks, Collections.reverseOrder());
            // The list is replaced rather than merged, so each event shows exactly its own
            // remarks.
            adapter.clear();
            adapter.addAll(remarks);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remarks, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_remark) {
            // Opens the dialog whose entered text comes back through onTextEntered.
            EditTextDialogFragment.show(this, getString(R.string.ra_dialog_add_title),
                    getString(R.string.ra_dialog_add_text), getString(R.string.ra_dialog_add_hint),
                    getString(R.string.ra_dialog_add_button_send), getString(R.string.ra_dialog_add_button_cancel), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty text adds nothing.
     */
    @Override
    public void onTextEntered(DialogFragment dialog, String text) {
        // Whitespace-only text counts as empty; a non-empty text is kept untrimmed.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        Remark remark = new Remark();
        // InComing false marks the remark as outgoing. All fields are set before
        // generateUIDForMessage is called.
        remark.InComing = false;
        remark.CreationDate = DateTime.now();
        remark.Text = text;
        remark.generateUIDForMessage();
        // The same Remark object goes into both events.
        EventBus.getDefault().post(new AddRemarkEvent(remark));

        SaveRemarkShipmentUpdate update = new SaveRemarkShipmentUpdate();
        update.remark = remark;
        EventBus.getDefault().post(update);
    }

    @Override
    public void onTextDialogPositive(DialogFragment dialog) {
    }

    @Override
    public void onTextDialogNegative(DialogFragment dialog) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutomaticLogoffEvent(AutomaticLogoffEvent event) {
        finish();
    }
}
