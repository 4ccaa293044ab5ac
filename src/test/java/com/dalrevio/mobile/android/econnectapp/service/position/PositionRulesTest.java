/*
 * Checks the two rules that decide which fixes matter: PositionFilter passes a fix on only for a
 * sharp enough turn at speed, and isBetterPosition decides whether a new fix replaces the one
 * kept. All fixes are timed relative to one NOW, so their ages are exact.
 */
package com.dalrevio.mobile.android.econnectapp.service.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionRulesTest {

    private static final DateTime NOW = DateTime.now();

    private static Position position(double speed, double bearing, double accuracy, int secondsAfterNow, String provider) {
        Position position = new Position();
        position.speed = speed;
        position.bearing = bearing;
        position.accuracy = accuracy;
        position.timestamp = NOW.plusSeconds(secondsAfterNow);
        position.provider = provider;
        return position;
    }

    @Test
    public void filterForwardsOnlyTurnsOfTwelveDegreesAboveTenKmh() {
        List<Position> forwarded = new ArrayList<>();
        PositionFilter filter = new PositionFilter(forwarded::add);

        // This fix sets bearing 0 as the reference. The next three are not forwarded: speed 10 is
        // too slow, 11 degrees is too small a turn, and 350 is only 10 degrees away across north.
        filter.submit(position(50, 0, 5, 0, "gps"));
        filter.submit(position(10, 90, 5, 1, "gps"));
        filter.submit(position(50, 11, 5, 2, "gps"));
        filter.submit(position(50, 350, 5, 3, "gps"));
        assertTrue(forwarded.isEmpty());

        Position turn = position(50, 12, 5, 4, "gps");
        filter.submit(turn);
        // Measured from the forwarded 12, bearing 20 is only an 8 degree turn, so the reference
        // moves with forwarded fixes only.
        filter.submit(position(50, 20, 5, 5, "gps"));
        assertEquals(List.of(turn), forwarded);
    }

    @Test
    public void betterPositionPrefersAccurateAndRecentFixes() {
        PositionService service = new PositionService();
        Position old = position(0, 0, 20, 0, "gps");

        // With nothing kept, even a fix accurate only to 500 counts as better.
        assertTrue(service.isBetterPosition(position(0, 0, 500, 0, "gps"), null));
        // The kept fix has accuracy 20. A fix 121 seconds newer wins and one 121 seconds older
        // loses, whatever their accuracy. A more accurate fix wins even when older and from
        // another provider. A newer fix that is 60 less accurate wins only from the same provider,
        // and one 81 less accurate loses.
        assertFalse(service.isBetterPosition(position(0, 0, 101, 10, "gps"), old));
        assertTrue(service.isBetterPosition(position(0, 0, 90, 121, "network"), old));
        assertFalse(service.isBetterPosition(position(0, 0, 5, -121, "gps"), old));
        assertTrue(service.isBetterPosition(position(0, 0, 10, -10, "network"), old));
        assertTrue(service.isBetterPosition(position(0, 0, 80, 10, "gps"), old));
        assertFalse(service.isBetterPosition(position(0, 0, 80, 10, "network"), old));
    }
}
