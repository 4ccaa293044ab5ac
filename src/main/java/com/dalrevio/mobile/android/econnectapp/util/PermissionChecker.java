/*
 * Checks whether the app holds every runtime permission in its required list, so callers can find
 * out before starting work that needs them.
 */
package com.dalrevio.mobile.android.econnectapp.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    /**
     * The position and the log file and attachments on external storage need these.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            // Stops at the first permission not granted, so true comes back only when every entry
            // (here both) is granted; an empty list would give true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
