/*
 * Application class that keeps a static application context for code that has no Context at hand.
 * At process start it sets up Crashlytics crash reporting and Joda-Time before any component runs.
 */
package com.dalrevio.mobile.android.econnectapp.ui;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

public class TempAppApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Fabric.with(this, new Crashlytics());
        JodaTimeAndroid.init(this);
    }

    @Override
    public void onTerminate() {
        LogUtil.logDebug("TempAppApplication onTerminate called");
        super.onTerminate();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }
}
