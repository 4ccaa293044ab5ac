/*
 * Stand-in for the location library (not served): location updates from Android's LocationManager
 * (GPS provider), delivered on the main thread. One listener per context is kept, so a later
 * SmartLocation.with(sameContext).location().stop() ends the updates started earlier.
 */
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.HashMap;
import java.util.Map;

public class SmartLocation {

    private static final Map<Context, LocationListener> listeners = new HashMap<>();

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    public class LocationControl {
        private LocationParams params = LocationParams.NAVIGATION;

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            stop();
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            synchronized (listeners) {
                listeners.put(context, locationListener);
            }
            // This stub asks only the GPS provider, unlike SmartLocation, whose location() by
            // default uses Play Services' fused provider with a fallback.
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, params.intervalMillis,
                    params.distanceMeters, locationListener, Looper.getMainLooper());
        }

        public void stop() {
            LocationListener locationListener;
            synchronized (listeners) {
                locationListener = listeners.remove(context);
            }
            if (locationListener != null) {
                manager().removeUpdates(locationListener);
            }
        }

        private LocationManager manager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
