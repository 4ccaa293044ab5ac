/*
 * Stand-in for the location library (not served): how often and how finely updates are asked for.
 */
package io.nlopez.smartlocation.location.config;

/**
 * This stub has no accuracy setting, unlike the library's LocationParams, which also carries a
 * LocationAccuracy.
 */
public class LocationParams {

    /**
     * GPS updates every second, at any distance.
     */
    public static final LocationParams NAVIGATION = new LocationParams(1000, 0);

    public final long intervalMillis;
    public final float distanceMeters;

    public LocationParams(long intervalMillis, float distanceMeters) {
        this.intervalMillis = intervalMillis;
        this.distanceMeters = distanceMeters;
    }
}
