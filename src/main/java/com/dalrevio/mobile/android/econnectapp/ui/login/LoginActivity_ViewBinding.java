/*
 * Wires a LoginActivity to its layout. The constructor fills the activity's view fields from the
 * given root view and hooks the sign-in button to onSignInClick. unbind reverses all of this once.
 */
package com.dalrevio.mobile.android.econnectapp.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View signInView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.shipmentIDView = Utils.findRequiredViewAsType(source, R.id.shipmentId, "field 'shipmentIDView'", EditText.class);
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pinView'", EditText.class);
    target.mProgressView = Utils.findRequiredView(source, R.id.login_progress, "field 'mProgressView'");
    target.mLoginFormView = Utils.findRequiredView(source, R.id.login_form, "field 'mLoginFormView'");
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onSignInClick'");
    signInView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double tap calls onSignInClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignInClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shipmentIDView = null;
    target.pinView = null;
    target.mProgressView = null;
    target.mLoginFormView = null;

    // The button reference was kept only to remove this listener, so the button no longer calls
    // into the unbound activity.
    signInView.setOnClickListener(null);
    signInView = null;
  }
}
