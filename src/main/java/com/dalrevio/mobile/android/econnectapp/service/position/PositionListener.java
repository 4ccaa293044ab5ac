/*
 * Callback through which PositionFilter hands on each position it accepts.
 */
package com.dalrevio.mobile.android.econnectapp.service.position;

import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;

public interface PositionListener {
    void onPositionChanged(Position position);
}
