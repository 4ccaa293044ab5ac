/*
 * Stand-in for the crash-report service's start-up call (not served): the service is not rebuilt,
 * so starting it only notes the kits it was given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * This stub returns nothing, unlike Fabric.with, which returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "crash reporting stand-in started with " + kits.length + " kit(s)");
    }
}
