/*
 * Checks how the app opens. From the launcher it shows the login screen with shipment id and pin
 * fields, and from a login link those fields come filled from the link's query. Uses a Host
 * without any server, since nothing is sent.
 */
package com.dalrevio.mobile.android.econnectapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void launcherOpensLoginWithShipmentIdAndPinFields() {
        Activity top = host.launch(null);

        assertTrue(top instanceof LoginActivity);
        assertTrue(top.findViewById(R.id.shipmentId).isShown());
        assertTrue(top.findViewById(R.id.pin).isShown());
    }

    @Test
    public void launchLinkFillsShipmentIdAndPin() {
        // The id and pin query parameters land unchanged in the two fields.
        Activity top = host.launch(Uri.parse("tempapp://login?id=40512&pin=k7m2q"));

        assertEquals("40512", ((EditText) top.findViewById(R.id.shipmentId)).getText().toString());
        assertEquals("k7m2q", ((EditText) top.findViewById(R.id.pin)).getText().toString());
    }
}
