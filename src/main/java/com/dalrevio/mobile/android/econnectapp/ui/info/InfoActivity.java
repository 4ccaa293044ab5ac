/*
 * Shows an info screen with four rows: position, communication status, version and a log file
 * action. onCreate fills the version and log file rows and a blank position row. When the stored
 * logged-in flag is true, it registers on the default EventBus and starts a Handler loop that
 * posts a CommunicationServiceInfoRequest every 2000 ms. Position and CommunicationServiceInfo
 * events then arrive on the main thread and are rendered as "label: value" lines through
 * setItemDetails and setItemText. When the flag is false, the position and communication rows are
 * hidden instead. Tapping the log file row uploads the log through ControlService and reports the
 * outcome in a Snackbar, and an AutomaticLogoffEvent closes the screen.
 */
package com.dalrevio.mobile.android.econnectapp.ui.info;

import android.os.Bundle;
import com.github.pwittchen.prefser.library.Prefser;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.control.Response;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.dalrevio.mobile.android.econnectapp.service.communication.CommunicationServiceInfo;
import com.dalrevio.mobile.android.econnectapp.service.communication.CommunicationServiceInfoRequest;
import com.dalrevio.mobile.android.econnectapp.service.communication.HttpClientBase;
import com.dalrevio.mobile.android.econnectapp.service.communication.control.ControlService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WebserviceException;
import com.dalrevio.mobile.android.econnectapp.ui.login.AutomaticLogoffEvent;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class InfoActivity extends AppCompatActivity
{
    @BindView(R.id.info_activity_item_position)
    View info_activity_item_position;

    @BindView(R.id.info_activity_item_communication)
    View info_activity_item_communication;

    @BindView(R.id.info_activity_item_version)
    View info_activity_item_version;

    @BindView(R.id.info_activity_item_logfile)
    View info_activity_item_logfile;

    @BindView(R.id.info_activity_main_layout)
    CoordinatorLayout info_activity_main_layout;
    /**
     * While this is false, each run of statusPoller schedules the next one, so polling continues
     * until onDestroy removes the pending callback.
     */
    private boolean stopped = false;

    // Requests the communication service status every two seconds
    private Runnable statusPoller = new Runnable()
    {
        @Override
        public void run()
        {
            // Each run posts one request and re-posts itself with a 2000 ms delay, so at most one
            // run is pending at a time; handler.removeCallbacks(statusPoller) in onDestroy is what
            // ends the chain.
            if (!stopped)
            {
                EventBus.getDefault().post(new CommunicationServiceInfoRequest());
                handler.postDelayed(statusPoller, 2000);
            }
        }
    };

    /**
     * Created in onCreate on the main thread, so the no-argument Handler binds to the main Looper
     * and statusPoller runs there.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        handler = new Handler();
        // Prefser returns the default false when the key has never been written, so a fresh
        // install shows the reduced, logged-out layout.
        Boolean loggedIn = new Prefser(this, new GsonSerializer())
                .get(AppConstants.KEY_LOGGED_IN, Boolean.class, false);

        setItemText(info_activity_item_version, R.string.ci_textview_version_title, "0.31 ");
        setItemText(info_activity_item_logfile, R.string.logfiles, getString(R.string.logfiles_send_desc));
        // Calling the event handler with null builds an empty details map, so the position row
        // starts with its title and an empty text until the first Position event arrives.
        onPositonUpdate(null);

        // Only in this branch does the activity subscribe to events and start polling, so
        // Position, status and logoff events are handled only for a logged-in session.
        if (loggedIn)
        {
            EventBus.getDefault().register(this);
            handler.post(statusPoller);
        } else
        {
            info_activity_item_position.setVisibility(View.GONE);
            info_activity_item_communication.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(statusPoller);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. The LinkedHashMap keeps
     * insertion order, so lines always appear as coordinates, speed, bearing, accuracy, timestamp.
     * For example, speed 12.5 and accuracy 8 produce the values "12.5 kmh" and "8m".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositonUpdate(Position pos)
    {
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        if (pos != null)
        {
            details.put(getString(R.string.ia_latitude_and_longitude), pos.latitude + " / " + pos.longitude);
            details.put(getString(R.string.ia_Speed), pos.speed + " kmh");
            details.put(getString(R.string.ia_Bearing), "" + pos.bearing);
            details.put(getString(R.string.ia_Accuracy), pos.accuracy + "m");
            details.put(getString(R.string.ia_Timestamp),
                    SimpleDateFormat.getDateTimeInstance().format(pos.timestamp.toDate()));
        }

        // With pos == null the map is empty and the row text becomes "", which is how the initial
        // call from onCreate clears the row.
        setItemDetails(info_activity_item_position, R.string.ci_textview_position_title, details);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommunicationServiceInfo(CommunicationServiceInfo status)
    {
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        // Queue size is written with string concatenation, so a count of 3 shows as "3".
        details.put(getString(R.string.ia_queue_size), "" + status.queueSize);
        // A null lastUpdate still produces the line, with an empty value after "label: ".
        details.put(getString(R.string.ia_last_check_for_updates), status.lastUpdate != null
                ? SimpleDateFormat.getDateTimeInstance().format(status.lastUpdate.toDate())
                : "");

        setItemDetails(info_activity_item_communication, R.string.ci_textview_communication_title, details);
    }

    /**
     * Each item view must contain child views with ids textViewTitle and textViewText, because
     * both are looked up inside the given view and cast to TextView.
     */
    private void setItemText(View view, int titleResId, String text)
    {
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(titleResId);
        ((TextView) view.findViewById(R.id.textViewText)).setText(text);
    }

    /**
     * Joins the entries as "key: value" lines, each ending in a newline, then trims the whole
     * string. For example, {"A":"1", "B":""} gives "A: 1\nB: \n", which trims to "A: 1\nB:", so
     * both the final newline and the space of an empty last value are dropped.
     */
    private void setItemDetails(View view, int titleResId, LinkedHashMap<String, String> details)
    {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> entry : details.entrySet())
        {
            b.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
        }

        setItemText(view, titleResId, b.toString().trim());
    }

    @OnClick(R.id.info_activity_item_logfile)
    public void onLogfileClick(View view)
    {
        // The loaded log file is uploaded with uploadLogfile. On Android, Retrofit delivers enqueue
        // callbacks on the main thread, so the Snackbars can be shown directly.
        ControlService controlService = new ControlService();
        // The upload is enqueued asynchronously, so the click returns at once and the result
        // arrives later in one of the two callbacks.
        controlService.getApi().uploadLogfile(LogFileWriter.loadLogFile())
                .enqueue(new retrofit2.Callback<Response>()
                {
                    @Override
                    public void onResponse(Call<Response> call,
                                           retrofit2.Response<Response> response)
                    {
                        try
                        {
                            // When the response is rejected, this throws WebserviceException and
                            // the success Snackbar below is skipped in favour of the error
                            // Snackbar.
                            HttpClientBase.checkResponse(response);

                            Snackbar
                                    .make(info_activity_main_layout, R.string.logfile_send_ok, Snackbar.LENGTH_LONG)
                                    .show();

                        } catch (WebserviceException e)
                        {
                            // MessageFormat inserts the exception's localized message as argument
                            // {0} of the logfile_send_error pattern.
                            Snackbar
                                    .make(info_activity_main_layout,
                                            MessageFormat.format(getString(R.string.logfile_send_error),
                                                    e.getLocalizedMessage()),
                                            Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Response> call,
                                          Throwable t)
                    {
                        // Retrofit calls onFailure when no usable HTTP exchange happened, for
                        // example a network error, and that Throwable's message goes into the same
                        // error pattern.
                        Snackbar
                                .make(info_activity_main_layout,
                                        MessageFormat.format(getString(R.string.logfile_send_error),
                                                t.getLocalizedMessage()),
                                        Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutomaticLogoffEvent(AutomaticLogoffEvent event)
    {
        // Closes the info screen when a logoff is signalled; this handler is registered only when
        // the user was logged in at creation.
        finish();
    }
}
