/*
 * Login screen that takes a shipment id and PIN, either typed or passed in as the "id" and "pin"
 * query parameters of the launching intent's data URI. onCreate jumps to the shipment overview
 * when the stored logged-in flag is set and no such parameters are present. Otherwise it posts a
 * sticky LoginActivityRunningEvent(true), starts MainService and prefills the form. attemptLogin
 * validates the fields and starts LoginTask, whose background work checks permissions and network,
 * reports to ControlService, may stop for an available update, and then loads the shipment,
 * remarks, attachments and workflows. onLoginResult then runs on the main thread and either opens
 * the shipment overview, opens UpdateActivity, or shows the error on the PIN field. Returning from
 * UpdateActivity with "later" sets updateHandled, which skips the version check on the automatic
 * retry and is kept across recreation through the saved state.
 */
package com.dalrevio.mobile.android.econnectapp.ui.login;

import android.animation.Animator;
import com.github.pwittchen.prefser.library.Prefser;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetAttachmentsResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetRemarksResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetShipmentResult;
import com.dalrevio.mobile.android.econnectapp.model.communication.result.GetWorkFlowsResult;
import com.dalrevio.mobile.android.econnectapp.model.control.LoginInfo;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentRequest;
import com.dalrevio.mobile.android.econnectapp.model.update.VersionInfo;
import com.dalrevio.mobile.android.econnectapp.service.MainService;
import com.dalrevio.mobile.android.econnectapp.service.attachment.event.AttachmentsLoadedEvent;
import com.dalrevio.mobile.android.econnectapp.service.communication.control.ControlService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.WebserviceException;
import com.dalrevio.mobile.android.econnectapp.service.communication.update.UpdateService;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.SetRemarksEvent;
import com.dalrevio.mobile.android.econnectapp.ui.info.InfoActivity;
import com.dalrevio.mobile.android.econnectapp.ui.shipment.ShipmentOverviewActivity;
import com.dalrevio.mobile.android.econnectapp.ui.update.UpdateActivity;
import com.dalrevio.mobile.android.econnectapp.util.PermissionChecker;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.network.NetworkUtils;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.parceler.Parcels;

/**
 * A login screen that offers login via shipment id and pin.
 */
public class LoginActivity extends AppCompatActivity
{
    /**
     * Running login task, null if no login is in progress.
     */
    private LoginTask loginTask = null;

    /**
     * Shared store for the logged-in flag, the validated ShipmentRequest and workflow data. It is
     * written both from the UI thread and from LoginTask's background thread.
     */
    private Prefser preferences;

    private ContextWrapper context;

    // UI references.
    @BindView(R.id.shipmentId)
    protected EditText shipmentIDView;
    @BindView(R.id.pin)
    protected EditText pinView;
    @BindView(R.id.login_progress)
    protected View mProgressView;
    @BindView(R.id.login_form)
    protected View mLoginFormView;
    /**
     * True once the user has postponed an update in UpdateActivity; while true, LoginTask does not
     * check for a new version.
     */
    private boolean updateHandled;

    @Override
    protected void onDestroy()
    {
        // Replaces the sticky true event posted in onCreate, because EventBus keeps only the
        // latest sticky event per class, so later subscribers see that the screen is gone.
        EventBus.getDefault().postSticky(new LoginActivityRunningEvent(false));
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        preferences = new Prefser(this, new GsonSerializer());

        // If no parameters attached and already logged in show shipment overview
        if (!hasLoginParams(getIntent()) &&
                preferences.get(AppConstants.KEY_LOGGED_IN, Boolean.class, false))
        {
            // finish() only schedules the close, so the remaining steps of onCreate still run: the
            // sticky event is posted, MainService is started and the layout is bound.
            openShipmentOverview();

            // Close login activity
            finish();
        }

        EventBus.getDefault().postSticky(new LoginActivityRunningEvent(true));

        // Start main service
        Intent serviceIntent = new Intent(this, MainService.class);
        startService(serviceIntent);

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        context = this;


        fillLoginFromIntent(getIntent());

        // Lets the keyboard action on the PIN field submit the form: the custom login action id or
        // IME_NULL (the Enter key) triggers attemptLogin and is consumed by returning true.
        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                if (id == R.id.login || id == EditorInfo.IME_NULL)
                {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        fillLoginFromIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the flag under the same key that onSaveInstanceState writes; a missing key yields
        // false.
        updateHandled = savedInstanceState.getBoolean(UpdateActivity.EXTRA_UPDATE_LATER);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keeps a postponed update from being asked about again after the activity is recreated,
        // for example on rotation.
        outState.putBoolean(UpdateActivity.EXTRA_UPDATE_LATER, updateHandled);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @OnClick(R.id.sign_in_button)
    public void onSignInClick(View view)
    {
        attemptLogin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Only the info action is handled, but the method returns true for every item.
        switch (id)
        {
            // Info
            case R.id.action_info:
                startActivity(new Intent(this, InfoActivity.class));
                break;
        }

        return true;
    }

    /**
     * Called from LoginTask.doInBackground because UpdateService makes a remote call. A
     * WebserviceException is printed and null is returned, and the caller treats null as "no
     * update", so login continues.
     */
    private VersionInfo fetchVersionInfo()
    {
        VersionInfo versionInfo = null;

        try
        {
            versionInfo = new UpdateService().getVersionInfo();
        } catch (WebserviceException e)
        {
            e.printStackTrace();
        }

        return versionInfo;
    }

    /**
     * Both query parameters must be present. For example, a URI ending in "?id=12345&pin=98765"
     * qualifies, while one ending in "?id=12345" does not, and neither does an intent without
     * data.
     */
    private boolean hasLoginParams(Intent intent)
    {
        return (intent != null && intent.getData() != null &&
                intent.getData().getQueryParameter("id") != null &&
                intent.getData().getQueryParameter("pin") != null);
    }

    /**
     * Used by both onCreate and onNewIntent, so a link that arrives while this screen is open also
     * refills the form.
     */
    private void fillLoginFromIntent(Intent intent)
    {
        if (hasLoginParams(intent))
        {
            Uri data = intent.getData();

            // Fill login inputs
            if (data != null)
            {
                LogUtil.logDebug("setLoginValues");

                // logout if logged in
                preferences.put(AppConstants.KEY_LOGGED_IN, false);

                shipmentIDView.setText(data.getQueryParameter("id"));
                pinView.setText(data.getQueryParameter("pin"));

                // Enter at the end of string and open keyboard if necessary
                pinView.setSelection(pinView.getText().length());
                pinView.requestFocus();

                // The pin is masked so it does not end up in the log file
                LogFileWriter.appendToLogFile(MessageFormat.format("Started App from Url with: id = {0}, pin = {1}",
                        data.getQueryParameter("id"),
                        "***"));
            }
        }
    }

    /**
     * Attempts to sign in with the shipment specified by the login form.
     * If there are form errors (invalid pin, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin()
    {
        // Ignores repeated taps while a task is running; onLoginResult and onCancelled reset
        // loginTask to null.
        if (loginTask != null)
        {
            return;
        }

        // Reset errors.
        shipmentIDView.setError(null);
        pinView.setError(null);

        // Store values at the time of the login attempt.
        String shipmentIdStr = shipmentIDView.getText().toString();
        String pin = pinView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        Long shipmentId = null;

        // Check for a valid pin.
        while (true)
        {
            if (TextUtils.isEmpty(pin))
            {
                pinView.setError(getString(R.string.la_error_field_required));
                focusView = pinView;
                cancel = true;
                break;
            } else if (!isPinValid(pin))
            {
                pinView.setError(getString(R.string.la_error_invalid_pin));
                focusView = pinView;
                cancel = true;
                break;
            }

            // Check Shipment id format
            try
            {
                // Parsing happens only after the PIN passes. Text such as "abcde" fails here with
                // the not-a-number error but still passes the length check below, so cancel stays
                // true.
                shipmentId = Long.parseLong(shipmentIdStr);
            } catch (Exception e)
            {
                shipmentIDView.setError(getString(R.string.la_error_shipment_id_is_not_a_number));
                focusView = shipmentIDView;
                cancel = true;
            }

            break;
        }

        // Check for a valid shipment id.
        if (TextUtils.isEmpty(shipmentIdStr))
        {
            shipmentIDView.setError(getString(R.string.la_error_field_required));
            focusView = shipmentIDView;
            cancel = true;
        } else if (!isShipmentIdValid(shipmentIdStr))
        {
            shipmentIDView.setError(getString(R.string.la_error_invalid_shipment_id));
            focusView = shipmentIDView;
            cancel = true;
        }

        if (cancel)
        {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else
        {
            // Show a progress_spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // With cancel false, the PIN was valid and the id parsed, so shipmentId is non-null
            // here.
            loginTask = new LoginTask(shipmentId, pin);
            loginTask.execute((Void) null);
        }
    }

    /**
     * Requires at least five characters; "1234" is rejected and "12345" is accepted.
     */
    private boolean isShipmentIdValid(String id)
    {
        return id.length() > 4;
    }

    /**
     * Same rule as for the id: five or more characters.
     */
    private boolean isPinValid(String pin)
    {
        return pin.length() > 4;
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show)
    {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            // The system's short animation duration is used for both fades so that the form and
            // the spinner change together.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set immediately and set again in onAnimationEnd, so the final state is
            // the same on both API branches even if an earlier animation's listener fires late.
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
        } else
        {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void openShipmentOverview()
    {
        // Starts the overview activity; callers are responsible for calling finish() afterwards so
        // this screen does not stay on the back stack.
        startActivity(new Intent(this, ShipmentOverviewActivity.class));
    }

    private void startUpdate(VersionInfo info)
    {
        // Open update activity with given version information
        Intent intent = new Intent(this, UpdateActivity.class);
        // The VersionInfo travels to UpdateActivity as a Parceler-wrapped Parcelable under
        // EXTRA_VERSION_INFO.
        intent.putExtra(UpdateActivity.EXTRA_VERSION_INFO, Parcels.wrap(info));

        // This request code must match the one checked in onActivityResult.
        startActivityForResult(intent, 15645);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the update activity
        if (requestCode == 15645 && resultCode == RESULT_OK)
        {
            // Check if update was postponed
            updateHandled = data.getBooleanExtra(UpdateActivity.EXTRA_UPDATE_LATER, false);

            // Only a postponed update retries the login automatically, now with the version check
            // skipped; otherwise the user stays on the form.
            if (updateHandled)
            {
                attemptLogin();
            }

        }
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the shipment.
     */
    public class LoginTask extends AsyncTask<Void, Void, LoginResult>
    {
        /**
         * The id and PIN are captured when the task is created, so later edits to the fields do
         * not affect a running login.
         */
        private final Long shipmentId;
        private final String pin;

        LoginTask(Long shipmentId, String pin)
        {
            this.shipmentId = shipmentId;
            this.pin = pin;
        }

        @Override
        protected LoginResult doInBackground(Void... params)
        {
            // Each early return yields a failed LoginResult whose message ends up as the error on
            // the PIN field.
            if (!PermissionChecker.hasRequiredPermissions(LoginActivity.this))
            {
                return new LoginResult(false, getString(R.string.la_login_result_missing_permission));
            }

            if (!NetworkUtils.isOnline(LoginActivity.this))
            {
                return new LoginResult(false, getString(R.string.la_login_result_internet_not_available));
            }

            // Create login info item
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.DeviceUUID = DeviceInfo.getDeviceUuid(LoginActivity.this);
            loginInfo.AppVersion = DeviceInfo.getAppVersion(LoginActivity.this);
            // Shipment is sent as text through string concatenation, for example 12345L becomes
            // "12345".
            loginInfo.Shipment = "" + this.shipmentId;
            loginInfo.Timestamp = DateTime.now();

            // Report login attempt
            ControlService controlService = new ControlService();
            // The attempt is reported as "Try" before any other check; "Done" is reported with the
            // same LoginInfo only after every step succeeds.
            controlService.login("Try", loginInfo);

            if (!updateHandled)
            {
                // Check if new version available
                VersionInfo info = fetchVersionInfo();

                // Check if update available
                if (info != null && info.isUpdateAvailable())
                {
                    // This result carries updateInfo and a null message, and onLoginResult checks
                    // updateInfo before using the message.
                    return new LoginResult(false, info);
                }
            }

            ShipmentRequest shipmentRequest = new ShipmentRequest();
            shipmentRequest.Identifier = shipmentId;
            shipmentRequest.Pin = pin;

            EConnectAppService eConnectAppService = new EConnectAppService(LoginActivity.this);

            try
            {
                // The request is stored as soon as validation passes, before the remaining calls,
                // and it stays stored if a later step returns an error.
                if (eConnectAppService.validateShipment(shipmentRequest))
                {
                    // Save valid shipment request object
                    preferences.put(AppConstants.SHIPMENT_REQUEST, shipmentRequest);
                } else
                {
                    return new LoginResult(false, getString(R.string.la_login_result_shipment_not_found));
                }

                // Get shipment
                GetShipmentResult shipmentResult = eConnectAppService.getShipment(shipmentRequest);

                // Check validation
                if (shipmentResult == null || !shipmentResult.isValid())
                {
                    // Shipment is not valid
                    return new LoginResult(false, getString(R.string.shipment_not_valid));
                }

                // Save shipment result
                shipmentResult.save(preferences);

                // Get Remarks
                GetRemarksResult getRemarksResult = eConnectAppService.getRemarks(shipmentRequest);

                // Post remarks if a subscriber for them is registered
                if (EventBus.getDefault().hasSubscriberForEvent(SetRemarksEvent.class))
                {
                    EventBus.getDefault().post(new SetRemarksEvent(getRemarksResult));
                } else
                {
                    return new LoginResult(false,
                            getString(R.string.la_login_result_service_not_running_remarks));
                }

                //Get Attachments
                GetAttachmentsResult getAttachmentsResult =
                        eConnectAppService.getAttachments(shipmentRequest);

                // Same rule as for remarks: without a subscriber for AttachmentsLoadedEvent, the
                // login stops with its own message.
                if (EventBus.getDefault().hasSubscriberForEvent(AttachmentsLoadedEvent.class))
                {
                    EventBus.getDefault().post(new AttachmentsLoadedEvent(getAttachmentsResult));
                } else
                {
                    return new LoginResult(false,
                            getString(R.string.la_login_result_service_not_running_attachments));
                }

                //Get Shipment Workflow
                GetWorkFlowsResult getWorkFlowsResult = eConnectAppService.getWorkFlows(shipmentRequest);

                // Either stores the workflows or removes the key, so workflows from an earlier
                // shipment do not remain when the new result has none.
                if (getWorkFlowsResult != null && getWorkFlowsResult.WorkFlows != null)
                {
                    preferences.put(AppConstants.KEY_WORKFLOWS, getWorkFlowsResult.WorkFlows);
                } else
                {
                    preferences.remove(AppConstants.KEY_WORKFLOWS);
                }

                LogUtil.logDebug("Workflow" + getWorkFlowsResult);
            } catch (WebserviceException e)
            {
                e.printStackTrace();

                // Any WebserviceException from the four service calls ends the login, and its
                // localized message is what the user sees.
                return new LoginResult(false, e.getLocalizedMessage());
            }

            controlService.login("Done", loginInfo);
            return new LoginResult(true, "");
        }

        @Override
        protected void onPostExecute(final LoginResult loginResult)
        {
            // AsyncTask runs this on the main thread, so onLoginResult can update views and start
            // activities.
            LoginActivity.this.onLoginResult(loginResult, shipmentId);
        }

        @Override
        protected void onCancelled()
        {
            // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the reset
            // and progress hiding have to be repeated here.
            loginTask = null;
            showProgress(false);
        }
    }

    /**
     * Represents a login result
     */
    private class LoginResult
    {
        // If success is true login was successful
        Boolean success;

        // If success is false this contains the error message
        String message;

        /**
         * Set only through the second constructor, so it is non-null only for the "update
         * available" outcome.
         */
        VersionInfo updateInfo;

        public LoginResult(Boolean success, String message)
        {
            this.success = success;
            this.message = message;
        }

        public LoginResult(Boolean success, VersionInfo updateInfo)
        {
            this.success = success;
            this.updateInfo = updateInfo;
        }
    }

    /**
     * Runs on the main thread after LoginTask finishes. Clearing loginTask first allows a new
     * attemptLogin, including the automatic one after an update is postponed.
     */
    private void onLoginResult(LoginResult loginResult, Long shipmentId)
    {
        // Reset login task reference
        loginTask = null;

        // Hide progress bar
        showProgress(false);

        // Check result of login process
        if (loginResult.success)
        {
            LogFileWriter.appendToLogFile(
                    "Login successful for shipment " + shipmentId);

            // Mark valid login
            preferences.put(AppConstants.KEY_LOGGED_IN, true);

            // Clear automatic logoff event
            EventBus.getDefault().removeStickyEvent(AutomaticLogoffEvent.class);

            // Open shipment overview
            openShipmentOverview();

            // Finish login activity
            finish();
        } else
            // Check for update
            if (loginResult.updateInfo != null)
            {
                // Failure with updateInfo means a newer version exists; the result of
                // UpdateActivity comes back through onActivityResult.
                startUpdate(loginResult.updateInfo);
            } else
            {
                LogFileWriter.appendToLogFile(
                        "Login error for shipment " + shipmentId + " Error=" + loginResult.message);

                // Every other failure, including service, permission and network errors, is shown
                // on the PIN field, whatever the cause.
                pinView.setError(loginResult.message);
                pinView.requestFocus();
            }
    }

}
