/*
 * Scales, rounds and scales back: d=3.14159 with dec=2 gives round(314.159)=314, then 3.14.
 */
package com.dalrevio.mobile.android.econnectapp.util;

public class RoundingUtil {
  public static double roundToDecimals(double d, int dec) {
    long temp = Math.round(Math.pow(10, dec) * d);
    return ((double) temp) / Math.pow(10, dec);
  }
}
