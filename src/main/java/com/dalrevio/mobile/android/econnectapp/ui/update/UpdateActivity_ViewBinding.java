/*
 * Connects UpdateActivity's view fields and its two buttons to the inflated layout, and clears
 * them again. The constructor looks up each required view by id, casts it to the field's type and
 * attaches debouncing click listeners that call updateLater and updateNow. unbind nulls the fields
 * and detaches the listeners, and it may run only once.
 */
package com.dalrevio.mobile.android.econnectapp.ui.update;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private UpdateActivity target;

  /**
   * Button views kept only so unbind can remove their click listeners.
   */
  private View updateLaterView;
  private View updateNowView;

  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    View view;
    target.version = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'version'", TextView.class);
    target.changeLog = Utils.findRequiredViewAsType(source, R.id.textViewChangeLog, "field 'changeLog'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.textViewProgress, "field 'progress'", TextView.class);
    // buttonUpdateLater is both a field and a click target, so it is found once, cast into the
    // field and reused for the listener; buttonUpdateNow below has no field and is only looked up.
    view = Utils.findRequiredView(source, R.id.buttonUpdateLater, "field 'updateLater' and method 'updateLater'");
    target.updateLater = Utils.castView(view, R.id.buttonUpdateLater, "field 'updateLater'", Button.class);
    updateLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.updateLater();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressTitle = Utils.findRequiredViewAsType(source, R.id.textViewProgressTitle, "field 'progressTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonUpdateNow, "method 'updateNow'");
    updateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.updateNow();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.changeLog = null;
    target.progress = null;
    target.updateLater = null;
    target.progressBar = null;
    target.progressTitle = null;

    updateLaterView.setOnClickListener(null);
    updateLaterView = null;
    updateNowView.setOnClickListener(null);
    updateNowView = null;
  }
}
