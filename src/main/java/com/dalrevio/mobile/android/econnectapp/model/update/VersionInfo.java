/*
 * Holds the version data of the latest app build. It compares that data with the installed version
 * code to decide whether an update is offered or required.
 */
package com.dalrevio.mobile.android.econnectapp.model.update;

import android.webkit.URLUtil;

import com.dalrevio.mobile.android.econnectapp.json.GsonFactory;

import java.text.MessageFormat;

public class VersionInfo {

    public String currentVersionName;
    public int currentVersionCode;
    public String changeLog;
    public String url;
    public int minRequiredVersionCode;

    public String getFileName() {
        // With no content disposition or MIME type, the name is guessed from the URL path alone;
        // for example ".../app.apk" gives "app.apk".
        return URLUtil.guessFileName(url, null, null);
    }

    @Override
    public String toString() {
        String jsonVersionInfo = GsonFactory.createGson().toJson(this);
        return MessageFormat.format("VersionInfo={0}", jsonVersionInfo);
    }

    public boolean isUpdateAvailable() {
        // version code of the installed build
        int currentVersion = 31;
        // If the server reports 32, this gives 31 < 32, true; an equal code of 31 gives false.
        return currentVersion < currentVersionCode;
    }

    public boolean isRequiredUpdateAvailable() {
        // version code of the installed build
        int currentVersion = 31;
        // A minRequiredVersionCode of 31 or lower returns false, so no forced update.
        return currentVersion < minRequiredVersionCode;
    }
}
