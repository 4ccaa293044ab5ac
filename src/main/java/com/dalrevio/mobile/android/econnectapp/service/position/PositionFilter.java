/*
 * Forwards a position to the listener only when its speed is above 10 and its bearing differs by
 * at least 12 degrees from the last forwarded one. The first position only becomes the reference.
 * The reference moves only when a position is forwarded, so small turns add up until they cross
 * the threshold.
 */
package com.dalrevio.mobile.android.econnectapp.service.position;

import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;

public class PositionFilter {

    private Position lastAccepted;
    private PositionListener listener;

    public PositionFilter(PositionListener listener) {
        this.listener = listener;
    }

    public void submit(Position position) {
        if (!isEnabled()) {
            return;
        }

        if (lastAccepted == null) {
            // first
            lastAccepted = position;
        } else if (position != null && lastAccepted != null) {
            if (isFastEnough(position) && isBearingChanged(position.bearing, lastAccepted.bearing)) {
                listener.onPositionChanged(position);
                lastAccepted = position;
            }
        }
    }

    private boolean isEnabled() {
        return getMinBearingChange() > 0;
    }

    private boolean isFastEnough(Position position) {
        return position.speed > 10;
    }

    private boolean isBearingChanged(double b1, double b2) {
        double minChange = getMinBearingChange();
        // Example: 100 against 80 gives 20 % 348 = 20, which counts as a change; 100 against 90
        // gives 10, which does not.
        double change = Math.abs(b1 - b2) % (360.0 - minChange);
        return change >= minChange;
    }

    private double getMinBearingChange() {
        return 12; // degree
    }

}
