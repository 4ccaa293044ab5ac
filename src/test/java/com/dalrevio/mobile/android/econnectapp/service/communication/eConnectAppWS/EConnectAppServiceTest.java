/*
 * Checks how EConnectAppService turns failures into WebserviceException. Error results returned by
 * the server are not retryable, and only some of them are the well-known kind that causes a
 * logoff. Transport failures, such as a 404 or an unreachable server, are retryable. Requests use
 * the shipment id and pin of this test's server.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentLocationActionStateUpdate;

import org.joda.time.DateTime;
import org.junit.Test;

public class EConnectAppServiceTest extends AppTestBase {

    private ShipmentRequest request(String pin) {
        ShipmentRequest request = new ShipmentRequest();
        request.Identifier = Long.parseLong(server.shipmentId());
        request.Pin = pin;
        return request;
    }

    /**
     * An arrival update for the given stop with valid credentials and a current timestamp, so only
     * the stop id can make the server reject it.
     */
    private ShipmentLocationActionStateUpdate arrivalAt(long stopId) {
        ShipmentLocationActionStateUpdate update = new ShipmentLocationActionStateUpdate(stopId, ShipmentState.Arrival);
        update.request = request(server.pin());
        update.position = new Position();
        update.position.timestamp = DateTime.now();
        return update;
    }

    @Test
    public void serverErrorResultsAreFinalAndOnlyTheWellKnownOnesSignOff() {
        EConnectAppService service = new EConnectAppService(host.app);

        // A wrong pin: the message comes from the app's own string resource, not from the server.
        WebserviceException unknown = assertThrows(WebserviceException.class, () -> service.validateShipment(request("wrong")));
        assertTrue(unknown instanceof WellKnownWebserviceExceptionThatCauseLogoff);
        assertEquals(host.app.getString(R.string.ws_error_not_shipment_found), unknown.getMessage());
        assertFalse(unknown.getRetryable());

        WebserviceException rejected = assertThrows(WebserviceException.class, () -> service.sendShipmentUpdate(arrivalAt(999)));
        assertFalse(rejected instanceof WellKnownWebserviceException);
        // The message is expected to be the server's text followed by the result code in
        // parentheses.
        assertEquals("ShipmentLocationActionID 999 not found (-10)", rejected.getMessage());
        assertFalse(rejected.getRetryable());

        server.revokeShipment();
        WebserviceException revoked = assertThrows(WebserviceException.class, () -> service.validateShipment(request(server.pin())));
        assertTrue(revoked instanceof WellKnownWebserviceExceptionThatCauseLogoff);
        // Revocation also causes a logoff, yet its message is the server's text with code -17
        // rather than a string resource.
        assertEquals("Shipment revoked (-17)", revoked.getMessage());
    }

    @Test
    public void transportFailuresMayBeRetried() {
        // productionUrl is static, so this setting applies to every service built afterwards. A
        // path the server does not serve gives an HTTP 404.
        EConnectAppService.productionUrl = server.baseUrl() + "elsewhere/";
        WebserviceException notFound = assertThrows(WebserviceException.class,
                () -> new EConnectAppService(host.app).validateShipment(request(server.pin())));
        assertTrue(notFound.getRetryable());
        assertTrue(notFound.getMessage().endsWith("(404)"));

        server.stop();
        // With the server stopped no HTTP status comes back at all, and the failure is still
        // retryable.
        EConnectAppService.productionUrl = server.shipmentUrl();
        WebserviceException down = assertThrows(WebserviceException.class,
                () -> new EConnectAppService(host.app).validateShipment(request(server.pin())));
        assertTrue(down.getRetryable());
    }
}
