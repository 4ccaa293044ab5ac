/*
 * Shared base for app-level tests. Each test gets its own server and host, which are started and
 * linked before the test and shut down after it. Subclasses drive the app through the host by
 * feeding GPS fixes, pressing dialog buttons and signing in, then check what reached the server.
 * signIn is the usual entry point: it launches the app, fills the login with the server's own
 * shipment id and pin, and waits for the shipment overview.
 */
package com.dalrevio.mobile.android.econnectapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentOverviewActivity;
import com.github.pwittchen.prefser.library.Prefser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

/**
 * The app under its host, pointed at a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Upper bound passed to host.waitFor before a test gives up and fails.
     */
    protected static final long TIMEOUT = 10000;

    protected final StandInServer server = new StandInServer(0);
    protected final Host host = new Host();

    @Before
    public void startServer() {
        server.start();
        Host.pointAt(server);
    }

    @After
    public void stopAll() {
        host.shutdown();
        server.stop();
    }

    /**
     * Built fresh over the app context with the same GsonSerializer that DeviceInfo uses, so tests
     * read stored values in the form the app wrote them.
     */
    protected Prefser store() {
        return new Prefser(host.app, new GsonSerializer());
    }

    /** A GPS fix, as the device's LocationManager would report it. */
    protected void feedLocation(double latitude, double longitude, float accuracy, float speed, float bearing) {
        feedLocation(latitude, longitude, accuracy, speed, bearing, System.currentTimeMillis());
    }

    protected void feedLocation(double latitude, double longitude, float accuracy, float speed, float bearing, long time) {
        host.gps(latitude, longitude, accuracy, speed, bearing, time);
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The dialog of the shown dialog fragment with this tag, or null. */
    protected Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) ((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null unless the fragment exists, has a dialog and that dialog is showing, so a
        // dismissed dialog reads as absent.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    /** Presses a button (e.g. AlertDialog.BUTTON_POSITIVE) of the shown dialog fragment with this tag. */
    protected void pressDialogButton(String tag, int which) {
        ((AlertDialog) dialog(tag)).getButton(which).performClick();
        // settle lets the work started by the click run before the caller checks the result.
        host.settle();
    }

    /** Types id and pin on the login screen shown and presses sign in. */
    protected void enterLogin(String id, String pin) {
        Activity login = host.top();
        ((EditText) login.findViewById(R.id.shipmentId)).setText(id);
        ((EditText) login.findViewById(R.id.pin)).setText(pin);
        login.findViewById(R.id.sign_in_button).performClick();
        host.settle();
    }

    /** Signs in from the launcher with the stand-in's shipment and returns the overview. */
    protected ShipmentOverviewActivity signIn() {
        host.launch(null);
        enterLogin(server.shipmentId(), server.pin());
        // Fails the test if the overview is not on top within TIMEOUT, for example when the server
        // rejects the login.
        assertTrue(host.waitFor(() -> host.top() instanceof ShipmentOverviewActivity, TIMEOUT));
        return (ShipmentOverviewActivity) host.top();
    }
}
