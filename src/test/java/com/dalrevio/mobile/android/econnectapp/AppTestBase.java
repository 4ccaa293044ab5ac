package com.dalrevio.mobile.android.econnectapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentOverviewActivity;
import com.library.preferences.storage.core.PreferenceStore;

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

    protected PreferenceStore store() {
        return new PreferenceStore(host.app, new GsonSerializer());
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
        assertTrue(host.waitFor(() -> host.top() instanceof ShipmentOverviewActivity, TIMEOUT));
        return (ShipmentOverviewActivity) host.top();
    }
}
