/*
 * Static helpers around location: a prompt to turn GPS on, checks for the fine location permission
 * and the GPS provider, and a freshness test on the Position saved under LAST_POSITION. The
 * freshness window comes from the stored TempAppSettings, so it follows whatever interval is kept
 * there.
 */
package com.dalrevio.mobile.android.econnectapp.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.model.settings.TempAppSettings;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Position;
import com.github.pwittchen.prefser.library.Prefser;

import org.joda.time.DateTime;

public class LocationUtils {

    /**
     * With GPS switched off, asks the driver to switch it on in the location settings.
     */
    public static void checkLocationSettings(final Activity activity) {
        if (!isGpsEnabled(activity)) {
            // Only the positive button acts. The negative button has no listener, so it just
            // closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.gps_disabled_title)
                    .setMessage(R.string.gps_disabled_text)
                    .setPositiveButton(R.string.gps_disabled_button_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location source settings, where GPS can be enabled;
                            // the result is not checked afterwards.
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.gps_disabled_button_cancel, null)
                    .show();
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as no permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so having network-based location on still gives false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when the last kept position was taken within two position update intervals.
     */
    public static boolean hasRecentPosition(Context context) {
        Prefser store = new Prefser(context, new GsonSerializer());
        Position position = store.get(AppConstants.LAST_POSITION, Position.class, null);
        // minusMillis treats the interval as milliseconds. An interval of 30000 gives a 60000 ms
        // window, so a position stamped 45 s ago is recent and one stamped 61 s ago is not.
        int maxAge = 2 * TempAppSettings.load(store).PositionUpdateInterval;
        // With no stored position, or one without a timestamp, the result is false.
        return position != null && position.timestamp != null && position.timestamp.isAfter(DateTime.now().minusMillis(maxAge));
    }
}
