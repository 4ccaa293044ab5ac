package com.dalrevio.mobile.android.econnectapp.model.settings;

import com.github.pwittchen.prefser.library.Prefser;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

public class TempAppSettings {
    public int MinimumRequiredDirectionChange = 15;
    /**
     * 1000 * 60 * 5 is 300,000, which is five minutes if read as milliseconds.
     */
    public int PositionUpdateInterval = 1000 * 60 * 5;	
    /**
     * 1000 * 60 * 2 is 120,000, which is two minutes if read as milliseconds.
     */
    public int WebServicePollingInterval = 1000 * 60 * 2;

    /**
     * Starts from the field defaults and returns those when store is null or the call
     * throws; the exception is only logged.
     */
    public static TempAppSettings load(Prefser store) {
        TempAppSettings settings = new TempAppSettings();

        try {
            if (store != null) {
                settings = store.get(AppConstants.KEY_TEMP_APP_SETTINGS, TempAppSettings.class, settings);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return settings;
    }

    public static void save(Prefser store, TempAppSettings settings) {

        // Null settings remove the stored entry instead of writing it.
        if (settings != null) {
            store.put(AppConstants.KEY_TEMP_APP_SETTINGS, settings);
        } else {
            store.remove(AppConstants.KEY_TEMP_APP_SETTINGS);
        }
    }
}
