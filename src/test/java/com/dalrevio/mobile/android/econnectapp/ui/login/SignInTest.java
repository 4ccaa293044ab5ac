/*
 * Exercises the login screen against the test server. Field validation never reaches the network,
 * and a wrong pin puts the server's answer on the pin field. A successful sign-in stores the
 * shipment, remarks, attachments and workflows, which are read back from the preference store.
 * When the server offers a newer version, the update screen is inserted before the overview. Once
 * a session is stored, the launcher skips the login screen.
 */
package com.dalrevio.mobile.android.econnectapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.attachment.LocalAttachment;
import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Shipment;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Workflow;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentOverviewActivity;
import com.dalrevio.mobile.android.econnectapp.ui.update.UpdateActivity;
import com.github.pwittchen.prefser.library.TypeToken;

import java.util.ArrayList;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    private String errorOf(int viewId) {
        // getError is null while the field shows no error, which lets the wrong-pin test poll
        // until the server's answer arrives.
        CharSequence error = ((EditText) host.top().findViewById(viewId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void malformedShipmentIdsShowTheirFieldErrorAndSendNothing() {
        host.launch(null);

        // Each bad id is caught before any request: an empty id gives the required error, a
        // four-digit id gives the invalid error, and a non-numeric id gives the not-a-number
        // error, so the call log stays empty.
        enterLogin("", server.pin());
        assertEquals(host.app.getString(R.string.la_error_field_required), errorOf(R.id.shipmentId));
        enterLogin("1234", server.pin());
        assertEquals(host.app.getString(R.string.la_error_invalid_shipment_id), errorOf(R.id.shipmentId));
        enterLogin("12a45", server.pin());
        assertEquals(host.app.getString(R.string.la_error_shipment_id_is_not_a_number), errorOf(R.id.shipmentId));

        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void wrongPinShowsTheServersAnswerOnThePinField() {
        host.launch(null);

        enterLogin(server.shipmentId(), "wrong-pin");

        String expected = host.app.getString(R.string.ws_error_not_shipment_found);
        assertTrue(host.waitFor(() -> expected.equals(errorOf(R.id.pin)), TIMEOUT));
        assertTrue(host.top() instanceof LoginActivity);
        // Defaulting to null shows that the login flag was never written at all, not merely set to
        // false.
        assertNull(store().get(AppConstants.KEY_LOGGED_IN, Boolean.class, null));
    }

    @Test
    public void rightIdAndPinOpenTheOverviewWithTheShipmentStored() {
        signIn();

        assertEquals(Boolean.TRUE, store().get(AppConstants.KEY_LOGGED_IN, Boolean.class, false));
        Shipment shipment = store().get(AppConstants.KEY_SHIPMENT, Shipment.class, null);
        assertEquals(Long.parseLong(server.shipmentId()), shipment.ShipmentID);
        assertEquals(server.remarks().size(),
                store().get(AppConstants.REMARKS, new TypeToken<ArrayList<Remark>>() {}, null).size());
        assertEquals(server.attachments().size(),
                store().get(AppConstants.KEY_ATTACHMENTS, new TypeToken<ArrayList<LocalAttachment>>() {}, null).size());
        assertEquals(2, store().get(AppConstants.KEY_WORKFLOWS, new TypeToken<ArrayList<Workflow>>() {}, null).size());
        // Exactly one Try call and one Done call show that sign-in repeats neither step.
        assertEquals(1, server.calls("Login/Try").size());
        assertEquals(1, server.calls("Login/Done").size());
    }

    @Test
    public void newerVersionOpensUpdateFirstAndLaterFinishesSignIn() {
        // Version code 32 with a minimum of 0 makes the update optional, so the Later button is
        // offered and leads on to the overview.
        server.setVersion(32, 0);
        host.launch(null);
        enterLogin(server.shipmentId(), server.pin());
        assertTrue(host.waitFor(() -> host.top() instanceof UpdateActivity, TIMEOUT));

        host.top().findViewById(R.id.buttonUpdateLater).performClick();

        assertTrue(host.waitFor(() -> host.top() instanceof ShipmentOverviewActivity, TIMEOUT));
    }

    @Test
    public void launcherOpensTheOverviewWhenSignedIn() {
        signIn();
        // Shutting the host down and launching again starts afresh from the launcher while the
        // stored login flag remains, so the overview opens directly.
        host.shutdown();

        host.launch(null);

        assertTrue(host.top() instanceof ShipmentOverviewActivity);
    }
}
