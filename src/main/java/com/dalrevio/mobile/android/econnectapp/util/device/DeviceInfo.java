/*
 * Supplies two device details: a random id that is kept in the Prefser store across runs, and the
 * version name the package manager reports for the installed app.
 */
package com.dalrevio.mobile.android.econnectapp.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.github.pwittchen.prefser.library.Prefser;

import java.util.UUID;

public class DeviceInfo {

    private static final String KEY_DEVICE_UUID = "DEVICE_UUID";

    /**
     * A random id made on first use and kept, so the device is known by the same id afterwards.
     */
    public static synchronized String getDeviceUuid(Context context) {
        Prefser store = new Prefser(context, new GsonSerializer());
        String uuid = store.get(KEY_DEVICE_UUID, String.class, null);
        // Only a first call finds no stored id and stores a new one. The method is synchronized on
        // the class, so two concurrent first calls cannot store two different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            store.put(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The versionName of the installed app, e.g. "0.31".
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null, not an exception, when the package manager cannot find this app's
            // own package.
            return null;
        }
    }
}
