/*
 * Checks OutgoingShipmentUpdatesQueue, the file-backed queue of updates waiting to be sent.
 * Entries survive reopening the file and come back in insertion order as their own subclasses, and
 * an unreadable entry is eventually dropped. The second test plants such entries by writing raw
 * text into the file with tape's FileObjectQueue.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ETAShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentLocationActionStateUpdate;
import com.squareup.tape.FileObjectQueue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutgoingShipmentUpdatesQueueTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own fresh directory and
     * queue file.
     */
    private final File file = new File(Files.createTempDirectory("queue").toFile(), "OutgoingQueue.dat");

    /**
     * Declares IOException because the field initializer calls Files.createTempDirectory, and Java
     * requires constructors to declare checked exceptions thrown by instance initializers.
     */
    public OutgoingShipmentUpdatesQueueTest() throws IOException {
    }

    @Test
    public void storedUpdatesComeBackInOrderAsTheirOwnTypes() throws IOException {
        ETAShipmentUpdate eta = new ETAShipmentUpdate();
        eta.etaDate = new DateTime(2027, 1, 20, 14, 30);
        eta.ShipmentLocationActionID = 7;
        // Each add goes through a new queue object over the same file, so the reads below pass
        // only if entries are persisted to the file.
        new OutgoingShipmentUpdatesQueue(file).add(eta);
        new OutgoingShipmentUpdatesQueue(file).add(new ShipmentLocationActionStateUpdate(8, ShipmentState.Arrival));

        OutgoingShipmentUpdatesQueue queue = new OutgoingShipmentUpdatesQueue(file);

        assertEquals(2, queue.size());
        ETAShipmentUpdate first = (ETAShipmentUpdate) queue.peek();
        // Only the instant is compared, because Joda's DateTime equality also compares the zone,
        // which need not survive the round trip.
        assertEquals(eta.etaDate.getMillis(), first.etaDate.getMillis());
        assertEquals(7, first.ShipmentLocationActionID);
        queue.remove();
        assertEquals(ShipmentState.Arrival, ((ShipmentLocationActionStateUpdate) queue.peek()).newState);
    }

    @Test
    public void anUnreadableOrEmptyEntryIsSkippedAndTheFileResetAfterTheFourthFailure() throws IOException {
        for (String entry : new String[] {"{\"gsonType\": \"NoSuchUpdate\"}", ""}) {
            FileObjectQueue<String> raw = new FileObjectQueue<>(file, new FileObjectQueue.Converter<String>() {
                @Override
                public String from(byte[] bytes) {
                    return new String(bytes, StandardCharsets.UTF_8);
                }

                @Override
                public void toStream(String text, java.io.OutputStream out) throws IOException {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
            });
            raw.add(entry);
            raw.close();
            OutgoingShipmentUpdatesQueue queue = new OutgoingShipmentUpdatesQueue(file);

            for (int attempt = 1; attempt <= 3; attempt++) {
                assertNull(queue.peek());
                assertEquals(1, queue.size());
            }
            // The fourth failed read empties the file: peek still returns null, but the size drops
            // from 1 to 0.
            assertNull(queue.peek());
            assertEquals(0, queue.size());
            queue.add(new ShipmentLocationActionStateUpdate(8, ShipmentState.Arrival));
            assertTrue(queue.peek() instanceof ShipmentLocationActionStateUpdate);
            // Leaves the file empty, so the next planted entry starts from a clean queue.
            queue.remove();
        }
    }
}
