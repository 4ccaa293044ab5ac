/*
 * Launch activity that only forwards to LoginActivity, passes on the data URI of the intent that
 * started it, and then closes itself; if anything throws, the message is logged and the activity
 * still finishes.
 */
package com.dalrevio.mobile.android.econnectapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.ui.login.LoginActivity;

public class TempAppLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            LogUtil.logDebug("TempAppLauncher started");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setData(getIntent().getData());
            // CLEAR_TOP together with SINGLE_TOP reuses an existing LoginActivity at the top of
            // the stack instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
            finish();
        }
    }
}
